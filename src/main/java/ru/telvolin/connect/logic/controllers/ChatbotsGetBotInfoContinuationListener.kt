/*
 * Bridges an API reply for bot info into a suspended coroutine, resuming it with a successful
 * Result in every branch.
 */
package ru.telvolin.connect.logic.controllers

import kotlinx.coroutines.CancellableContinuation
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse

class ChatbotsGetBotInfoContinuationListener(private val cont: CancellableContinuation<ApiDataBotInfoResponse?>): ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk && response.data != null) {
            cont.resumeWith(Result.success(if (response.data != null) response.data as ApiDataBotInfoResponse else null))
        }
        else {
            // Error replies and replies without data resume with null, so the caller cannot tell
            // them apart from a timeout.
            cont.resumeWith(Result.success(null))
        }
    }

    override fun timeout(request: ApiMessage) {
        cont.resumeWith(Result.success(null))
    }
}
