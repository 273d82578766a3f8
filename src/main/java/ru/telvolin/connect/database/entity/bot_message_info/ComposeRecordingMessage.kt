package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages_content_suggestion_action_compose_recording"
 * Открывает приложение сообщений по умолчанию на устройстве и предлагает начать голосовую запись
 */
class ComposeRecordingMessage(

    var composeId: Long = 0,

    var phoneNumber: String? = null,

    /**
     * Тип записи
     */
    var type: CardComposeRecordingMessageEnum? = null

) : BaseDbRow() {
    /**
     * There is no explicit no-argument constructor here. Because every parameter has a default,
     * Kotlin generates one that leaves composeId at 0.
     */
    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_compose_recording"
        const val COLUMN_TYPE = "type"
    }
}
