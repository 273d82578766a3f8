package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class ScreenChatChatsAdapterDragMoved(
    private val screen: ScreenChat
) : (ChatModel, Int, Int) -> Unit {
    override fun invoke(p1: ChatModel, p2: Int, p3: Int) {
        // Passes the dragged pinned chat and both positions through in order.
        screen.onDragMovedPinedItem(p1, p2, p3)
    }
}
