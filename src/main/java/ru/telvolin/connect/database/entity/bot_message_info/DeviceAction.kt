package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_device"
 * Запрос с действиями на клиенте релевантной к запросу информации из локальной базы устройства требующие ее
 * от пользователя
 */
class DeviceAction(

    var actionId: Long = 0,

    /**
     * Запрос на предоставление данных по параметрам устройства, на котором в данный момент работает пользователь
     */
    var requestDeviceSpecifics: RequestDeviceSpecifics? = null

) : BaseDbRow() {

    /**
     * Starts actionId at -1 rather than the primary default of 0, and leaves
     * requestDeviceSpecifics null.
     */
    constructor() : this(-1, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_device"
        // This column holds actionId under a different name than the property.
        const val COLUMN_DEVICE_ACTION_ID = "device_action_id"
    }
}
