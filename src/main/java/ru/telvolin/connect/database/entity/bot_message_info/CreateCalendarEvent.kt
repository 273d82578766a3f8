package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_calendar_event"
 */
class CreateCalendarEvent(

    var actionId: Long = 0,

    /**
     * Дата и время начала события
     */
    var startTime: String? = null,

    /**
     * Дата и время окончания события
     */
    var endTime: String? = null,

    /**
     * Заголовок события
     */
    var title: String? = null,

    /**
     * Описание события
     */
    var description: String? = null

) : BaseDbRow() {
    /**
     * Start and end times are plain strings. This row does not check their format or that the end
     * comes after the start.
     */
    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_calendar_event"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
    }
}
