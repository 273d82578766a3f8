package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.sms_chat.rv.ChatsItemTouchHelper

/**
 * Handles popup menu items. The result of the when decides whether select mode stays on
 * afterwards.
 */
internal class ScreenChatPopupMenuAction(private val screen: ScreenChat) : (Int, Any?) -> Unit {
    override fun invoke(id: Int, data: Any?) {
        val showBottomNav = when (id) {
            // pinItem's Boolean result is passed to showSelectMode, so this is the only branch
            // that can keep select mode on.
            R.id.pin -> ChatsItemTouchHelper.pinItem(screen, screen.pinnedChatsAdapter, screen.chatsAdapter.getSelectedItems(), ScreenChatReloadAfterPin(screen))
            R.id.unpin -> {
                // Both adapters' selections are merged before unpinning.
                val chats = mutableListOf<ChatModel>()
                chats.addAll(screen.pinnedChatsAdapter.getSelectedItems())
                chats.addAll(screen.chatsAdapter.getSelectedItems())
                ChatsItemTouchHelper.unpinItem(chats, ScreenChatReloadAfterUnpin(screen))
                false
            }
            R.id.unread -> {
                screen.pinnedChatsAdapter.getSelectedItems()?.let { screen.unReadMessages(screen.messagesViewModel, it) }
                screen.chatsAdapter.getSelectedItems()?.let { screen.unReadMessages(screen.messagesViewModel, it) }
                false
            }
            R.id.read -> {
                screen.pinnedChatsAdapter.getSelectedItems()?.let { screen.readMessages(screen.messagesViewModel, it) }
                screen.chatsAdapter.getSelectedItems()?.let { screen.readMessages(screen.messagesViewModel, it) }
                false
            }
            else -> false
        }

        // Every id except pin passes false and ends select mode.
        screen.showSelectMode(showBottomNav)
    }
}
