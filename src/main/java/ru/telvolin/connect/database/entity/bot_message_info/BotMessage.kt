package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Описывает таблицу "bot_messages"
 */
class BotMessage(

    var messageId: Long = 0,

    /**
     * Отображение одной карты
     */
    var generalPurposeCard: GeneralPurposeCard? = null,

    /**
     * Отображение массива карт в виде горизонтальной карусели
     */
    var generalPurposeCardCarousel: GeneralPurposeCardCarousel? = null

) : BaseDbRow() {

    /**
     * Starts messageId at -1 rather than the primary default of 0, and leaves both card fields
     * null.
     */
    constructor() : this(-1, null, null)

    companion object {
        const val TABLE_NAME = "bot_messages"
    }
}
