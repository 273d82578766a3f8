/*
 * Delivers the RCS settings reply to a required ITaskResultEx. An OK response gives its data, cast
 * to the settings type, or null when it has none. A failed response forwards its error code and
 * text.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.ApiMessage
import ru.telvolin.connect.backend.ApiResponseListener
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpSettingsResponse

internal class RcsSettingsResponseListener(
    private val listener: ITaskResultEx<ApiDataMessagingMsrpSettingsResponse?>
) : ApiResponseListener {
    override fun response(response: ApiMessage, request: ApiMessage) {
        if (response.isOk)
            listener.result(if (response.data != null)
                response.data!! as ApiDataMessagingMsrpSettingsResponse else null)
        else
            listener.error(response.errorCode, response.errorText)
    }

    /**
     * On timeout there is no response to read, so both error arguments are null.
     */
    override fun timeout(request: ApiMessage) {
        listener.error(null, null)
    }

}
