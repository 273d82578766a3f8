/*
 * Completes the callback whatever happens: an OK reply, an error reply and a timeout all call
 * complete, so the caller only learns the request finished.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class UserLinksListener(private val callback: ITaskCompleteEx) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        callback.complete()
    }

    override fun timeout(request: ApiMessage) {
        callback.complete()
    }
}
