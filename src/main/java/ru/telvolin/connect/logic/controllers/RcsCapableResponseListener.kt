/*
 * Maps an RCS-capability check onto an optional ITaskResultEx. It separates three outcomes: a
 * usable answer, a retryable problem and a definite "not capable".
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse

internal class RcsCapableResponseListener (
    private val callback: ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?>?
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // Data of an unexpected type or a temporary error is reported as an error
            if (response.data != null && response.data !is ApiDataMessagingMsrpCapabilitiesResponse
                    || response.data != null && (response.data as ApiDataMessagingMsrpCapabilitiesResponse)
                    .isTemporaryError == true)
                // For example, an OK response whose data has isTemporaryError true ends here as
                // error(null, null), not as a result.
                callback?.error(null, null)
            else
                callback?.result(if (response.data != null)
                    response.data!! as ApiDataMessagingMsrpCapabilitiesResponse else null)
        } else {
            // A failed response is not passed on as an error. It is turned into the ready-made
            // not-RCS-capable answer, so the caller gets a result.
            callback?.result(ApiDataMessagingMsrpCapabilitiesResponse.getNotRcsCapableResponse())
        }
    }

    /**
     * A timeout counts as a retryable problem, the same as a temporary error, not as "not
     * capable".
     */
    override fun timeout(request: ApiMessage) {
        callback?.error(null, null)
    }

}
