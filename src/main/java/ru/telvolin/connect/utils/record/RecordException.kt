package ru.telvolin.connect.utils.record

/**
 * A call recording cannot be made: no current call, or no storage permission.
 */
class RecordException(message: String) : Exception(message)
