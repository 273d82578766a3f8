/*
 * An acknowledgement listener that ignores both responses and timeouts.
 */
package ru.telvolin.connect.backend

class PushAckListener : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        //nothing
    }

    override fun timeout(request: ApiMessage) {
        //nothing
    }
}
