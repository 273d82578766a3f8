/*
 * Reduces a capabilities response to a Boolean callback. The result is true only when the response
 * is non-null and its chat flag is true. A null response, a false or null chat flag, or any error
 * all yield false, and the error code and text are ignored.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse

/**
 * Callback проверки наличия у MSISDN возможности отправлять сообщения чат
 */
class CheckCapabilitiesCallback(
    private val hasCapabilitiesCallback: ITaskResult<Boolean>
) : ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?> {

    override fun result(result: ApiDataMessagingMsrpCapabilitiesResponse?) {
        if (result?.chat == true) {
            hasCapabilitiesCallback.result(true)
        } else {
            hasCapabilitiesCallback.result(false)
        }
    }

    override fun error(code: String?, text: String?) {
        hasCapabilitiesCallback.result(false)
    }
}
