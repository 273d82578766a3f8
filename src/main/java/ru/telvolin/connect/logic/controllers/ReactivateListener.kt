/*
 * Reports the outcome of a reactivation request to an optional callback, with the server's error
 * code and text on failure.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

/**
 * Обработчик ответа на запрос реактивации
 */
class ReactivateListener(private val callback: ITaskCompleteEx?) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        // Success requires data as well as an OK status; an OK reply without data goes to error
        // with whatever code and text it carries.
        if (response.isOkWithData) {
            callback?.complete()
        } else {
            callback?.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        // A timeout has no server error details, so both arguments are null; a null callback drops
        // all outcomes.
        callback?.error(null, null)
    }
}
