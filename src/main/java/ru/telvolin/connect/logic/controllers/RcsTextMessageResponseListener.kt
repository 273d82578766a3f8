/*
 * Relays the outcome of an RCS text-message send to an optional ITaskCompleteEx. An OK response
 * completes the task, and a failed one forwards the response's error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

internal class RcsTextMessageResponseListener (
    private val callback: ITaskCompleteEx?
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk)
            callback?.complete()
        else
            callback?.error(response.errorCode, response.errorText)
    }

    /**
     * There is no response on timeout, so both error arguments are null.
     */
    override fun timeout(request: ApiMessage) {
        callback?.error(null, null)
    }

}
