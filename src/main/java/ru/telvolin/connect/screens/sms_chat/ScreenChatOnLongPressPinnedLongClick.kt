/*
 * Forwards a long-clicked chat and its position unchanged to the screen's onItemLongClick, which
 * the other long-click relays also call.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class ScreenChatOnLongPressPinnedLongClick(
    private val screen: ScreenChat
) : (ChatModel, Int) -> Unit {
    override fun invoke(chatModel: ChatModel, position: Int) {
        screen.onItemLongClick(chatModel, position)
    }
}
