package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_compose"
 * Позволяют создать текстовое или голосовое сообщение
 */
class ComposeAction(

    var actionId: Long = 0,

    /**
     * Открывает приложение сообщений по умолчанию на устройстве и заполняет готовым текстом
     */
    var composeTextMessage: ComposeTextMessage? = null,

    /**
     * Открывает приложение сообщений по умолчанию на устройстве  и предлагает начать голосовую запись
     */
    var composeRecordingMessage: ComposeRecordingMessage? = null

) : BaseDbRow() {

    /**
     * Starts actionId at -1 rather than the primary default of 0, and leaves both message kinds
     * null.
     */
    constructor() : this(-1, null, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_compose"
        // This column holds actionId, though its name differs from the property name.
        const val COLUMN_COMPOSE_ID = "compose_id"
    }
}
