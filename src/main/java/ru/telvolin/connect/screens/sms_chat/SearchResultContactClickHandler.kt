/*
 * Adapts a ScreenChat to a SearchResultChatsModel callback, forwarding each model unchanged to
 * onSearchResultContactItemClick.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel

class SearchResultContactClickHandler(val screenChat: ScreenChat) : (SearchResultChatsModel) -> Unit {
    override fun invoke(model: SearchResultChatsModel) {
        screenChat.onSearchResultContactItemClick(model)
    }
}
