/*
 * Reloads our msisdn, then, only when capabilities are usable, runs initSpContactBook and rescans
 * expired contacts.
 */
package ru.telvolin.connect.logic.controllers.capabilities

internal suspend fun ControllerCapabilities.runOnSettingsChangedAction() {
    initOurMsisdn()

    if (isCanUseCapabilities) {
        initSpContactBook()
        scanCapableExpiredContacts()
    }
}
