package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx

/**
 * Для оповещения контроллера об окончании повторного обновления данных пользователя.
 */
internal class UserAuthCompleteListener : ITaskCompleteEx {

    override fun complete() {
        // Runs after the delayed repeat update. Errors are ignored.
        ControllerSettings.setWifiOnlyLast()
    }

    override fun error(errorCode: String?, errorText: String?) {
    }
}
