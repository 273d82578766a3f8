/*
 * Delivers a single-capabilities reply to an optional ITaskResultEx. An OK response yields its
 * data cast to the expected type. A failed response forwards its error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse

internal class RcsCapabilitiesResponseListener (
    private val callback: ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?>?
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk)
            // An OK response with no data still goes to result, with null, not to error.
            callback?.result(if (response.data != null)
                response.data!! as ApiDataMessagingMsrpCapabilitiesResponse else null)
        else
            callback?.error(response.errorCode, response.errorText)
    }

    /**
     * Unlike the sibling listeners, a timeout is marked with the code "TIMEOUT", so callers can
     * tell it from other errors.
     */
    override fun timeout(request: ApiMessage) {
        callback?.error("TIMEOUT", null)
    }
}
