/*
 * Turns the reply to a black-list add request into a Boolean for a suspended coroutine, resuming
 * the stored continuation with true only when the response reports success.
 */
package ru.telvolin.connect.logic.controllers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class BlackListAddListener(private val cont: CancellableContinuation<Boolean>) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            cont.resume(true)
        } else {
            cont.resume(false)
        }
    }

    /**
     * A timeout also resumes with false, so the caller cannot tell it apart from a rejected
     * request.
     */
    override fun timeout(request: ApiMessage) {
        cont.resume(false)
    }
}
