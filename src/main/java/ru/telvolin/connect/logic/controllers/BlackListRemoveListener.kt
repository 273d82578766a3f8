/*
 * Turns the reply to a black-list remove request into a Boolean for a suspended coroutine,
 * resuming with true only when the response reports success.
 */
package ru.telvolin.connect.logic.controllers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener

class BlackListRemoveListener(private val cont: CancellableContinuation<Boolean>) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            cont.resume(true)
        } else {
            cont.resume(false)
        }
    }

    /**
     * A timeout resumes with false, the same as a rejected removal.
     */
    override fun timeout(request: ApiMessage) {
        cont.resume(false)
    }
}
