package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action"
 * Содержит информацию о связи бота, комплексного действия для сообщения
 */
class Action(

    var suggestionId: Long = 0,

    /**
     * Текст варианта ответа
     */
    var displayText: String? = null,

    var postback: Postback? = null,

    /**
     * Позволяет делать звонок по номеру телефона
     */
    var dialerAction: DialerAction? = null,

    /**
     * Позволяют перейти по ссылке
     */
    var urlAction: UrlAction? = null,

    /**
     * Позволяют начать навигацию до указанной геолокации
     */
    var mapAction: MapAction? = null,

    /**
     * Предлагают пользователю добавить событие в его календарь
     */
    var calendarAction: CalendarAction? = null,

    /**
     *  Позволяют создать текстовое и голосовое сообщение
     */
    var composeAction: ComposeAction? = null,

    /**
     * Запрос с действиями на клиенте релевантной к запросу информации из локальной базы устройства
     * требующие ее от пользователя
     */
    var deviceAction: DeviceAction? = null,

    /**
     * Позволяют открыть сразу системные «Настройки» устройства для изменения Wi-Fi-соединения,
     * соединения Bluetooth и др.
     */
    var settingsAction: SettingsAction? = null

) : BaseDbRow() {

    /**
     * The no-argument constructor starts suggestionId at -1, while the primary constructor
     * defaults it to 0. The two ways of building an empty row therefore give different ids.
     */
    constructor() : this(-1, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action"
        // This column holds suggestionId, but its name differs from the property name, so queries
        // must use this constant.
        const val COLUMN_SUGGESTION_ID = "suggestion_action_id"
    }
}
