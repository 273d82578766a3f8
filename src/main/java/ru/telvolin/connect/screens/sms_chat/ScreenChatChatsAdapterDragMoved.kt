/*
 * Relays a drag move of a chat, with its start and end positions, unchanged to the screen's
 * onDragMovedPinedItem handler.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class ScreenChatChatsAdapterDragMoved(
    private val screen: ScreenChat
) : (ChatModel, Int, Int) -> Unit {
    override fun invoke(item: ChatModel, fromPosition: Int, toPosition: Int) {
        screen.onDragMovedPinedItem(item, fromPosition, toPosition)
    }
}
