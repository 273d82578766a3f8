/*
 * Layout settings for a carousel row: a card width enum, title and description font style lists
 * and a style string, all nullable beside the carousel id.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.CardWidthEnum
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * With no secondary constructor, an empty instance takes the defaults, so carouselId starts at 0.
 */
class LayoutCarousel(

    var carouselId: Long = 0,

    var cardWidth: CardWidthEnum? = null,

    var titleFontStyle: List<String>? = null,

    var descriptionFontStyle: List<String>? = null,

    var style: String? = null
) : BaseDbRow() {

    companion object {

        const val TABLE_NAME = "bot_messages_layout_carousel"
        const val COLUMN_CARD_WIDTH = "card_width"
        const val COLUMN_TITLE_STYLE = "title_font_style"
        const val COLUMN_DESCRIPTION_STYLE = "description_font_style"
        const val COLUMN_CSS = "css"
    }
}
