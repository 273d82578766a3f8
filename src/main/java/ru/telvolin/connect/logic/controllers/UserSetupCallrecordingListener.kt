/*
 * Accepts the reply to a call-recording setup request and discards it, so neither the result nor a
 * timeout reaches anyone.
 */
package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class UserSetupCallrecordingListener : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        response.isOk
    }

    override fun timeout(request: ApiMessage) {}
}
