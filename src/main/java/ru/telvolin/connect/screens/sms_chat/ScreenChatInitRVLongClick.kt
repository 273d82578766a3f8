/*
 * Forwards a long-clicked chat model and its position unchanged to the screen's shared
 * onItemLongClick handler.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class ScreenChatInitRVLongClick(
    private val screen: ScreenChat
) : (ChatModel, Int) -> Unit {
    override fun invoke(chatModel: ChatModel, position: Int) {
        screen.onItemLongClick(chatModel, position)
    }
}
