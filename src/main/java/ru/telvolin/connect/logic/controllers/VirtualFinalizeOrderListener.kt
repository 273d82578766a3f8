/*
 * Turns the backend reply to a finalize-order request into exactly one call on the wrapped
 * ITaskResultEx: result with the typed payload when the message is ok, or error with the server's
 * code and text when it is not.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualFinalizeOrderResponse

internal class VirtualFinalizeOrderListener(private val listener: ITaskResultEx<ApiDataVirtualFinalizeOrderResponse?>) : ApiResponseListener {


    /**
     * Null data on an ok reply reaches the caller as a null result, while non-null data of another
     * type makes the cast throw.
     */
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            val resp = if (response.data != null) response.data as ApiDataVirtualFinalizeOrderResponse? else null
            this.listener.result(resp)
        } else {
            this.listener.error(response.errorCode, response.errorText)
        }
    }


    /**
     * A timeout is reported as an error with neither code nor text.
     */
    override fun timeout(request: ApiMessage) {
        this.listener.error(null, null)
    }

}
