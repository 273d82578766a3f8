package ru.telvolin.connect.logic.livedata.base.data

/**
 * State of a loading live data: nothing asked yet, a request on its way, its content, or its
 * failure with the error text (code or cause) when there is one.
 */
sealed class DataState<out T>

object NONE : DataState<Nothing>()

object LOADING : DataState<Nothing>()

class SUCCESS<out T>(val content: T) : DataState<T>()

class FAILED(val error: String?) : DataState<Nothing>()
