package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

/**
 * Passes the dragged chat with its old and new index.
 */
internal class ScreenChatDragPinnedItem(private val screen: ScreenChat) : (ChatModel, Int, Int) -> Unit {
    override fun invoke(item: ChatModel, oldItemIndex: Int, newItemIndex: Int) {
        screen.onDragMovedPinedItem(item, oldItemIndex, newItemIndex)
    }
}
