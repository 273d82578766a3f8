package ru.telvolin.connect.logic.controllers

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx

/**
 * Для оповещения контроллера об окончании процесса обновления данных пользователя.
 */
internal class UserAuthUpdateCompleteListener : ITaskCompleteEx {

    override fun complete() {
        // Runs after the update started by finalizing an order. Errors are ignored.
        ControllerSettings.setWifiOnlyLast()
    }

    override fun error(errorCode: String?, errorText: String?) {
    }
}
