/*
 * Turns the capabilities-list reply into the result of a suspended coroutine. Each callback
 * resumes the continuation: with the list on success, or with null otherwise. The caller sees the
 * same null for a failed response, a timeout and an OK response without data.
 */
package ru.telvolin.connect.logic.controllers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListResponse
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesListResult

class RcsCapabilitiesListResponseListener (
    private val cont: CancellableContinuation<List<ApiDataMessagingMsrpCapabilitiesListResult>?>
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            if (response.data != null) {
                // This local shadows the parameter. From here on, response means the cast data,
                // not the ApiMessage.
                val response = response.data!! as ApiDataMessagingMsrpCapabilitiesListResponse
                cont.resume(response.list)
            }
            else
                cont.resume(null)
        } else
            cont.resume(null)
    }

    /**
     * Resuming with null on timeout means the coroutine is not left suspended when no reply comes.
     */
    override fun timeout(request: ApiMessage) {
        cont.resume(null)
    }
}
