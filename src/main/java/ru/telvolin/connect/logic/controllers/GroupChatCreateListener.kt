/*
 * Forwards the reply to a group-chat create request to an ITaskResultEx. A failed response and a
 * timeout both call error(null, null), which drops the server's error code and text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateResponse

class GroupChatCreateListener(private val listener: ITaskResultEx<ApiDataMsrpGroupchatCreateResponse?>) :
    ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // Success with no data is still reported through result, as null.
            listener.result(if (response.data != null) response.data as ApiDataMsrpGroupchatCreateResponse else null)
        } else {
            listener.error(null, null)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
