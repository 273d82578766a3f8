/*
 * Maps the reply to a text SMS send onto the optional callback: OK completes it, a failed reply
 * passes the server's error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class SendTextSmsMessageListener(private val callback: ITaskCompleteEx?) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            callback?.complete()
        } else {
            callback?.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        // A timeout carries no code or text, only a null pair.
        callback?.error(null, null)
    }
}
