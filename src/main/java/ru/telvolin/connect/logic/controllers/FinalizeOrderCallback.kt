/*
 * Runs after an order completes by deleting the locally stored VN slave numbers, then updating the
 * Wi-Fi-only setting through ControllerSettings.
 */
package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.helpers.virt.HelperMasterProfileVnLocalSlaves

/**
 * Коллбэк оформления заявки: удаляет локальные VN номера
 */
class FinalizeOrderCallback : ITaskCompleteEx {
    override fun complete() {
        HelperMasterProfileVnLocalSlaves.removeVnLocalSlaveMsisdns()

        ControllerSettings.setWifiOnlyLast()
    }

    /**
     * Errors are ignored, so the local numbers and the setting stay unchanged.
     */
    override fun error(errorCode: String?, errorText: String?) {}
}
