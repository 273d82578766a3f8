/*
 * Passes the outcome of a composing-status request to an optional completion callback, forwarding
 * the server's error code and text on failure.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class ComposingStatusListener(private val callback: ITaskCompleteEx?) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // The callback may be null, in which case every outcome is silently dropped.
            callback?.complete()
        } else {
            callback?.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        // A timeout has no server error details, so both arguments are null.
        callback?.error(null, null)
    }
}
