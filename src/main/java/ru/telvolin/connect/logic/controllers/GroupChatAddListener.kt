/*
 * Forwards the reply to a group-chat add request to an ITaskResultEx. A failed response and a
 * timeout both call error(null, null), so the caller cannot tell them apart.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddResponse

/**
 * Ответы на сообщения групп
 */
class GroupChatAddListener(private val listener: ITaskResultEx<ApiDataMsrpGroupchatAddResponse?>) :
    ApiResponseListener {

    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // An ok response with no data still counts as success and calls result with null.
            listener.result(if (response.data != null) response.data as ApiDataMsrpGroupchatAddResponse else null)
        } else {
            listener.error(null, null)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
