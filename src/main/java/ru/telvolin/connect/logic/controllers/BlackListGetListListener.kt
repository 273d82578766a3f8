/*
 * Hands a black-list list request's outcome to a suspended coroutine, resuming the continuation
 * with the response payload or with null.
 */
package ru.telvolin.connect.logic.controllers

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMsrpBlackListListResponse

class BlackListGetListListener(private val cont: CancellableContinuation<ApiDataMsrpBlackListListResponse?>) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        // Both conditions are needed: a successful reply without data is treated like a failure
        // and yields null.
        if (response.isOk && response.data != null) {
            // The cast throws ClassCastException if the payload is of another type.
            cont.resume(response.data as ApiDataMsrpBlackListListResponse)
        } else {
            cont.resume(null)
        }
    }

    /**
     * A timeout also yields null, so null alone does not tell why no list came back.
     */
    override fun timeout(request: ApiMessage) {
        cont.resume(null)
    }
}
