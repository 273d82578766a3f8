/*
 * Opens the delete-confirmation dialog for the whole selection only when at least one chat is not
 * a group chat.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.utils.isGroupChat

internal class ScreenChatOnDeleteButtonClickDialog(
    private val allSelectedMessages: List<ChatModel>,
    private val listener: ScreenChatNavActionListener
) : () -> Unit {
    override fun invoke() {
        // An all-group selection, or an empty one, yields false and shows nothing.
        val hasNotGroupChats = allSelectedMessages.any { !it.isGroupChat() }
        if (hasNotGroupChats) listener.showConfirmDeleteChatDialog(allSelectedMessages)
    }
}
