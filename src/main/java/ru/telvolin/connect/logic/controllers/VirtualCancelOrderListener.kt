/*
 * Hands the outcome of a virtual cancel-order request to the listener: the data cast to
 * ApiDataVirtualCancelOrderResponse on success, null if absent, or the server's error code and
 * text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse

class VirtualCancelOrderListener(private val listener: ITaskResultEx<ApiDataVirtualCancelOrderResponse?>) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {

        if (response.isOk) {
            listener.result(if (response.data != null) {
                response.data as ApiDataVirtualCancelOrderResponse
            } else null)
        } else {
            listener.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        // A null pair signals a timeout, unlike server errors, which carry a code.
        listener.error(null, null)
    }
}
