/*
 * Turns the number search reply into a plain list. On an ok reply the listener gets the msisdns of
 * the search response, or an empty list when data is missing, of another type, or has no list. A
 * failed reply passes the server's error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.virt.search.ApiDataVirtualSearchNumbersResponse
import ru.telvolin.connect.backend.Data.virt.search.ApiVirtualSearchMsisdn

class VirtualSearchNumbersListener(private val listener: ITaskResultEx<List<ApiVirtualSearchMsisdn>?>) :
    ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            listener.result(
                (response.data as? ApiDataVirtualSearchNumbersResponse)?.msisdns
                    ?: listOf()
            )
        } else listener.error(response.errorCode, response.errorText)
    }

    override fun timeout(request: ApiMessage) {
        // A timeout is reported as an error with null code and text, so callers can tell it from a
        // server error.
        listener.error(null, null)
    }
}
