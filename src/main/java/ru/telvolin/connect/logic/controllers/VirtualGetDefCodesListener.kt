/*
 * Reduces a backend reply for the def-codes request to a plain list of code strings for the
 * wrapped ITaskResultEx, or forwards the error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualGetDefCodesResponse

internal class VirtualGetDefCodesListener(private val listener: ITaskResultEx<List<String>?>) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // The safe cast plus elvis means null data, data of another type or a null codes field
            // all give an empty list, so an ok reply never yields null.
            this.listener.result(
                (response.data as? ApiDataVirtualGetDefCodesResponse)?.codes ?: emptyList()
            )
        } else {
            this.listener.error(response.errorCode, response.errorText)
        }
    }


    /**
     * A timeout becomes error(null, null).
     */
    override fun timeout(request: ApiMessage) {
        this.listener.error(null, null)
    }

}
