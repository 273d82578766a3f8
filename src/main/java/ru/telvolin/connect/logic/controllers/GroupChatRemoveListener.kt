/*
 * Delivers the reply to a group chat remove request to a result listener, giving the typed payload
 * on success and an error otherwise.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveResponse

class GroupChatRemoveListener(private val listener: ITaskResultEx<ApiDataMsrpGroupchatRemoveResponse?>) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // A successful reply without data still calls result, with null, so null here means
            // success without payload, not failure.
            listener.result(if (response.data != null) response.data as ApiDataMsrpGroupchatRemoveResponse else null)
        } else {
            // The server's error code and text are not forwarded; failures and timeouts look the
            // same to the listener.
            listener.error(null, null)
        }
    }

    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }
}
