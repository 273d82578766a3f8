package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_compose_message"
 * Открывает приложение сообщений по умолчанию на устройстве
 * и заполняет готовым текстом
 */
class ComposeTextMessage(

    var composeId: Long = 0,

    var phoneNumber: String? = null,

    /**
     * Текст сообщения
     */
    var text: String? = null

) : BaseDbRow() {
    /**
     * All parameters have defaults, so the generated no-argument constructor leaves composeId at
     * 0, not -1 as in the action rows.
     */
    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_compose_message"
        const val COLUMN_PHONE_NUMBER = "phone_number"
        const val COLUMN_TEXT = "text"
    }
}
