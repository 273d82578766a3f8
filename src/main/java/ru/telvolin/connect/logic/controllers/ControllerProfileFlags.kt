/*
 * Process-wide mutable permission flags for notifications, background work and autostart, each
 * false until assigned, plus a preferences section name.
 */
package ru.telvolin.connect.logic.controllers

object ControllerProfileFlags {

    const val SP_SECTION_NAME = "app_flags"

    /**
     * оповещения
     */
    var allowNotificationPermission: Boolean = false

    /**
     * фоновая работа
     */
    var allowBatteryOptimizations: Boolean = false

    /**
     * автозапуск
     */
    var allowXiaomiAutoload: Boolean = false
}
