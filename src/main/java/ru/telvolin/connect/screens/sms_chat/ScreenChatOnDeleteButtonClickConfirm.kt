/*
 * Deletes the selected chats in two paths: each group chat is left through
 * ControllerGroupsOfUsers, and its callback removes it from the view model and the pinned list; if
 * any chat is not a group, the whole selection goes to the confirmation dialog.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.pin.PinnedChatsManager

internal class ScreenChatOnDeleteButtonClickConfirm(
    private val chat: ScreenChat,
    private val allSelectedMessages: List<ChatModel>,
    private val listener: ScreenChatNavActionListener
) : () -> Unit {
    override fun invoke() {
        chat.showLoading(true)
        val groupsController = ControllerGroupsOfUsers(App.getContext(), RepositoryGroupsOfUsers())
        allSelectedMessages
            .filter { it.isGroupChat() }
            .forEach { item ->
                groupsController.leaveGroup(item.chatInfo!!) {
                    chat.showLoading(false)
                    // The leave callback can finish after the screen detaches, so removal is
                    // skipped then and otherwise runs on the UI thread.
                    if (!chat.isDetached) {
                        chat.runOnUiThread {
                            chat.viewModel.deleteChat(item, chat.messagesViewModel)
                            if (PinnedChatsManager.contains(item.id)) PinnedChatsManager.deleteItem(item.id)
                        }
                    }
                }
            }

        val hasNotGroupChats = allSelectedMessages.any { !it.isGroupChat() }
        // The dialog gets the full list, group chats included, not just the non-group ones.
        if (hasNotGroupChats) listener.showConfirmDeleteChatDialog(allSelectedMessages)
    }
}
