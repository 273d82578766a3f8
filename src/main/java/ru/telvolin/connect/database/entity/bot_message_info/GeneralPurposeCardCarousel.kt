/*
 * Carousel counterpart of the single card: a message id, an optional LayoutCarousel and a nullable
 * list of Content items.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import ru.telvolin.connect.database.entity.BaseDbRow

class GeneralPurposeCardCarousel(

    var messageId: Long = 0,

    var layout: LayoutCarousel? = null,

    var content: List<Content>? = null
) : BaseDbRow() {

    /**
     * The no-argument form sets messageId to -1 and both other fields to null.
     */
    constructor() : this(-1L, null, null)

    companion object {

        const val TABLE_NAME = "bot_messages_carousel"
        const val COLUMN_CAROUSEL_ID = "bot_messages_carousel_id"
    }
}
