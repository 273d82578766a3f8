package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.HelperChat

internal class ScreenChatOnMuteButtonClick(
    private val chat: ScreenChat
) : (Long?) -> Unit {
    /**
     * p1 is the mute duration applied to every selected chat in both lists.
     */
    override fun invoke(p1: Long?) {
        (chat.chatsAdapter).getSelectedItems()
            .forEach { item ->
                HelperChat.mutedChat(true, item, p1)
            }
        (chat.pinnedChatsAdapter).getSelectedItems()
            .forEach { item ->
                HelperChat.mutedChat(true, item, p1)
            }
        // Afterwards reset the mute-all button and leave selection mode.
        chat.blockNavbar.setMuteAll(false)
        chat.showSelectMode(false)
    }
}
