/*
 * Layout settings for a card row: orientation and image alignment as enums, font style lists for
 * title and description, and a free-form style string, all nullable.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.CardImageAlignmentEnum
import ru.telvolin.connect.database.CardOrientationEnum
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * No secondary constructor is declared, so an empty instance comes from the defaults alone, giving
 * cardId 0 and every other field null.
 */
class LayoutCard(

    var cardId: Long = 0,

    var cardOrientation: CardOrientationEnum? = null,

    var imageAlignment: CardImageAlignmentEnum? = null,

    var titleFontStyle: List<String>? = null,

    var descriptionFontStyle: List<String>? = null,

    var style: String? = null
) : BaseDbRow() {

    companion object {

        const val TABLE_NAME = "bot_messages_layout_card"
        const val COLUMN_CARD_ORIENTATION = "card_orientation"
        const val COLUMN_CARD_ALIGNMENT = "card_alignment"
    }
}
