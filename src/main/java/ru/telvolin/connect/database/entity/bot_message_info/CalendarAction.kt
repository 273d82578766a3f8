package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_calendar"
 * Создает заранее определенное событие в клиентском приложении «Календарь»
 */
class CalendarAction(

    var actionId: Long = 0,

    /**
     * Описание события календаря
     */
    var createCalendarEvent: CreateCalendarEvent? = null

) : BaseDbRow() {

    /**
     * Starts actionId at -1 rather than the primary default of 0.
     */
    constructor() : this(-1, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_calendar"
        // This column holds actionId under a different name than the property.
        const val COLUMN_CALENDAR_ACTION_ID = "calendar_action_id"
    }
}
