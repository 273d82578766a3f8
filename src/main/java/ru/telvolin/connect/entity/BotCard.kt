/*
 * Card shown in a bot message: adds a media height, optional suggestion buttons and a mutable
 * layout to the base Card.
 */
package ru.telvolin.connect.entity

import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.screens.virt.blocks.Card

/**
 * If header or text is passed as an explicit null, the !! throws before Card is built.
 */
class BotCard(
    drawableUri: String?,
    header: String? = "",
    text: String? = "",
    val cardHeight: CardMediaHeightEnum,
    val suggestionList: List<Suggestion>?,    // Кнопки карточки
    var layoutCard: LayoutCard? = null
) : Card(drawableUri, header!!, text!!)
