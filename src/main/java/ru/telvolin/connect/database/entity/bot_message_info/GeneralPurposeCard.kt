/*
 * Row for one card tied to a message id, pairing an optional LayoutCard with an optional Content
 * body.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

class GeneralPurposeCard(

    var messageId: Long = 0,

    var layout: LayoutCard? = null,

    var content: Content? = null
) : BaseDbRow() {

    /**
     * The no-argument form sets messageId to -1, unlike the 0 default.
     */
    constructor() : this(-1L, null, null)

    companion object {

        const val TABLE_NAME = "bot_messages_card"
        const val COLUMN_CARD_ID = "bot_messages_card_id"
    }
}
