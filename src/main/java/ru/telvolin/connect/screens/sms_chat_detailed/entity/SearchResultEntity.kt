/*
 * Holds a matched message, its list position and its suggestions' position; -1 means not set.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.entity

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class SearchResultEntity(
    val msg: AMessage,
    val position: Int = -1,
    var haveSuggestions: Boolean = false,
) {

    var suggestionsPosition: Int = -1
}
