/*
 * Signals the outcome of a redirection-activate request to an ITaskCompleteEx: complete on an ok
 * reply, with any payload ignored, otherwise error with the reply's code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

internal class VirtualRedirectionActivateListener(private val listener: ITaskCompleteEx) : ApiResponseListener {


    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            this.listener.complete()
        } else {
            this.listener.error(response.errorCode, response.errorText)
        }
    }


    /**
     * On timeout both error arguments are null.
     */
    override fun timeout(request: ApiMessage) {
        this.listener.error(null, null)
    }

}
