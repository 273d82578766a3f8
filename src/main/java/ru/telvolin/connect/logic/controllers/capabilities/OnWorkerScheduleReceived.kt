/*
 * On a scheduled worker run, reloads our msisdn and, only when capabilities are usable,
 * reinitialises the contact book and rescans expired contacts.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import ru.zenbeno.lib_utils.logs.UtilsLog

internal suspend fun ControllerCapabilities.runOnWorkerScheduleReceived() {
    initOurMsisdn()

    UtilsLog.d(TAG, "onWorkerScheduleReceived can use capabilities: $isCanUseCapabilities")
    if (isCanUseCapabilities) {
        initSpContactBook()
        scanCapableExpiredContacts()
    }
}
