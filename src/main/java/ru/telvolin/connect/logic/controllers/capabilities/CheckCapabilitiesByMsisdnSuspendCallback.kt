/*
 * Turns a callback-based capabilities request into a suspended call. Each callback resumes the
 * continuation with a CapabilitiesResult. Its first value says whether the request succeeded, and
 * its second whether chat is supported.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpCapabilitiesResponse

/**
 * Callback проверки наличия у MSISDN возможности отправлять сообщения чат.
 */
class CheckCapabilitiesByMsisdnSuspendCallback(
    private val cont: CancellableContinuation<ControllerCapabilities.CapabilitiesResult>
) : ITaskResultEx<ApiDataMessagingMsrpCapabilitiesResponse?> {

    override fun result(result: ApiDataMessagingMsrpCapabilitiesResponse?) {
        if (result != null) {
            cont.resume(ControllerCapabilities.CapabilitiesResult(true, result.chat))
        } else {
            // A null response still counts as success, with chat reported as false.
            cont.resume(ControllerCapabilities.CapabilitiesResult(true, false))
        }
    }

    /**
     * Error code and text are dropped.
     */
    override fun error(code: String?, text: String?) =
        cont.resume(ControllerCapabilities.CapabilitiesResult(false, false))
}
