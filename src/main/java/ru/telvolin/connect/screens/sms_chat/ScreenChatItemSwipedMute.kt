/*
 * Mutes the captured chat for the given duration, then redraws both chat lists.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

internal class ScreenChatItemSwipedMute(
    private val item: ChatModel,
    private val chat: ScreenChat
) : (Long?) -> Unit {
    override fun invoke(timeInSeconds: Long?) {
        HelperChat.mutedChat(true, item, timeInSeconds)
        // Both adapters are fully refreshed, since either list may show the muted chat.
        chat.chatsAdapter.notifyDataSetChanged()
        chat.pinnedChatsAdapter.notifyDataSetChanged()
    }
}
