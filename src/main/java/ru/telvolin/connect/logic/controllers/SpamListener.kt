/*
 * Delivers the spam-reporting result from an API reply: on success the data is cast to
 * ApiSpamReportingResponse and passed on, otherwise the server error goes out, or a null pair on
 * timeout.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiSpamReportingResponse

class SpamListener(private val listener: ITaskResultEx<ApiSpamReportingResponse?>) : ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {

            // An OK reply with no data still calls result, with null; data of another type would
            // throw ClassCastException here.
            val spam = if (response.data != null) {
                response.data as ApiSpamReportingResponse
            } else null
            listener.result(spam)

        } else {
            listener.error(response.errorCode, response.errorText)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
