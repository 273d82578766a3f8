/*
 * Delivers the reply to a user-setting request to a result listener, giving the typed setting
 * payload on success and an error otherwise.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataCoreUserSettingResponse

class RcsStateListener(private val listener: ITaskResultEx<ApiDataCoreUserSettingResponse?>) :
    ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk) {
            // A successful reply without data still calls result, with null, so null here means
            // success without payload, not failure.
            listener.result(if (response.data != null) response.data as ApiDataCoreUserSettingResponse else null)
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
