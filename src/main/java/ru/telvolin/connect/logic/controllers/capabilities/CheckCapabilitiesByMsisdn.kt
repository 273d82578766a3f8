/*
 * Normalizes an MSISDN and answers false at once if it is not a full number or RCS is disabled;
 * otherwise it runs the capability check in the controller's scope and reports the outcome on the
 * main thread. The stored capability changes only after a successful check, one second after the
 * callback fires.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Выполнение проверки наличия у MSISDN возможности отправлять сообщения чат.
 */
internal suspend fun checkCapabilitiesByMsisdnFlow(msisdn: String, callback: ITaskResult<Boolean>, timeout: Long?) {
    // Приводим MSISDN к единому формату
    val msisdnClean = ControllerCapabilities.formatMsisdn(msisdn)
    if (!UtilsFormatMsisdn.isFullNumber(msisdnClean, "XXXXXXXXXXX") || !ControllerAuth.isRcsEnable()) {
        withContext(Dispatchers.Main) {
            callback.result(false) // Номер неполный или RCS выключен.
            // The short-circuit also stores false for the cleaned number, even when only RCS is
            // off.
            ControllerCapabilities.updateMsisdnCapability(msisdnClean, false)
        }
        return
    }

    val result = withContext(ControllerCapabilities.scope.coroutineContext) {
        ControllerCapabilities.checkCapabilitiesByMsisdnSuspend(msisdnClean, timeout)
    }

    withContext(Dispatchers.Main) {
        callback.result(result.isRcsCapable)
        // On a failed check the callback still receives isRcsCapable, but the stored capability is
        // left as it was.
        if (result.isSuccess) {
            delay(1000L)
            ControllerCapabilities.updateMsisdnCapability(msisdnClean, result.isRcsCapable)
        }
    }
}
