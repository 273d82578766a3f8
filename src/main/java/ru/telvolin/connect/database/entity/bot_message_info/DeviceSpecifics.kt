/*
 * Holds one row of the device specifics table, keyed by dataId: device model, platform and client
 * versions, client vendor and remaining battery minutes, all nullable. The companion supplies the
 * table and column names as constants.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_shared_data_device_specifics"
 */
class DeviceSpecifics(

    var dataId: Long = 0,

    /**
     * Модель устройства
     */
    var deviceModel: String? = null,

    /**
     * Версия платформы
     */
    var platformVersion: String? = null,

    /**
     * Производитель клиента
     */
    var clientVendor: String? = null,

    /**
     * Версия клиента
     */
    var clientVersion: String? = null,

    /**
     * Оставшееся время работы устройства
     */
    var batteryRemainingMinutes: Int? = null

) : BaseDbRow() {
    companion object {
        const val TABLE_NAME = "bot_messages_shared_data_device_specifics"
        /**
         * These column names repeat the property names in camelCase; dataId has no column constant
         * here.
         */
        const val COLUMN_DEVICE_MODEL = "deviceModel"
        const val COLUMN_PLATFORM_VERSION = "platformVersion"
        const val COLUMN_CLIENT_VENDOR = "clientVendor"
        const val COLUMN_CLIENT_VERSION = "clientVersion"
        /**
         * Backs batteryRemainingMinutes, which is Int?, so a missing value stays null rather than
         * zero.
         */
        const val COLUMN_BATTERY_MINUTES = "batteryRemainingMinutes"
    }
}
