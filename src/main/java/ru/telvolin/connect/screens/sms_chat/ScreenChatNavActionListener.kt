package ru.telvolin.connect.screens.sms_chat

import android.app.Activity
import android.view.View

import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.dialogs.DialogChatsMuted
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.dialogs.DialogDeleteGroupChat
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.pin.PinnedChatsManager

/**
 * Bottom bar actions in select mode; each action covers the selection in both the regular and the
 * pinned adapters.
 */
class ScreenChatNavActionListener(private val screen: ScreenChat) : BlockNavigationBar.OnActionListener {

    override fun onCancelButtonClick(view: View) {
        screen.showSelectMode(false)
    }

    override fun onReadButtonClick(view: View) {
        // The selection is split across two adapters, so each list is marked separately.
        screen.readMessages(screen.messagesViewModel, screen.chatsAdapter.getSelectedItems())
        screen.readMessages(screen.messagesViewModel, screen.pinnedChatsAdapter.getSelectedItems())
        screen.showSelectMode(false)
    }

    override fun onUNReadButtonClick(view: View) {
        screen.unReadMessages(screen.messagesViewModel, screen.chatsAdapter.getSelectedItems())
        screen.unReadMessages(screen.messagesViewModel, screen.pinnedChatsAdapter.getSelectedItems())
        screen.showSelectMode(false)
    }

    override fun onMuteButtonClick(view: View) {
        // The dialog's callback does the muting; select mode stays on here until it runs.
        DialogChatsMuted(screen.activity, ScreenChatOnMuteButtonClick(screen)).show(screen.childFragmentManager)
    }

    override fun onUNMuteButtonClick(view: View) {
        screen.chatsAdapter.getSelectedItems().forEach { HelperChat.mutedChat(false, it) }
        screen.pinnedChatsAdapter.getSelectedItems().forEach { HelperChat.mutedChat(false, it) }

        screen.blockNavbar.setMuteAll(true)
        screen.showSelectMode(false)
    }

    override fun onDeleteButtonClick(view: View) {
        val chats = mutableListOf<ChatModel>()
        chats.addAll(screen.chatsAdapter.getSelectedItems())
        chats.addAll(screen.pinnedChatsAdapter.getSelectedItems())

        val hasSelectedGroupChats = chats.any { it.isGroupChat() }
        // The group-chat dialog is shown only if a group chat is selected and RCS is on. Otherwise
        // the plain confirm dialog is shown.
        if (hasSelectedGroupChats && ControllerAuth.isRcsEnable()) {
            DialogDeleteGroupChat(
                screen.activity,
                ScreenChatOnDeleteButtonClickConfirm(screen, chats, this),
                ScreenChatOnDeleteButtonClickDialog(chats, this),
            ).show(screen.childFragmentManager)
        } else {
            showConfirmDeleteChatDialog(chats)
        }

        // Select mode ends while the dialog is still open, so the callbacks work on the chats list
        // built above.
        screen.showSelectMode(false)
    }

    internal fun showConfirmDeleteChatDialog(chats: List<ChatModel>) {
        DialogConfirmDeleteContact(screen.activity) {
            for (chat in chats) {
                // Group chats are skipped, so on this path they are never deleted.
                if (!chat.isGroupChat()) {
                    screen.deleteChat(chat)
                }
            }
        }.show(screen.childFragmentManager)
    }

    override fun onMenuClick(view: View) {
        val chats = mutableListOf<ChatModel>()
        chats.addAll(screen.pinnedChatsAdapter.getSelectedItems())
        chats.addAll(screen.chatsAdapter.getSelectedItems())

        val pinnedChats = chats.filter { PinnedChatsManager.contains(it.id) }
        // Chats with count 0 go here; one such chat shows the unread button.
        val unReadChats = chats.filter { it.count == 0 }

        screen.popupMenu.showUnpinBtn(pinnedChats.isNotEmpty())
        screen.popupMenu.showUnreadBtn(unReadChats.isNotEmpty())
        screen.popupMenu.show(view)
    }
}
