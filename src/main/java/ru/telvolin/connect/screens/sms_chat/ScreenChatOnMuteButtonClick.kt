/*
 * Mutes every selected chat in both the regular and pinned adapters for the same duration, then
 * resets the navbar's mute-all state and leaves selection mode.
 */
package ru.telvolin.connect.screens.sms_chat

import ru.telvolin.connect.helpers.chats.HelperChat

internal class ScreenChatOnMuteButtonClick(
    private val chat: ScreenChat
) : (Long?) -> Unit {
    /**
     * muteTime is the mute duration applied to every selected chat in both lists.
     */
    override fun invoke(muteTime: Long?) {
        (chat.chatsAdapter).getSelectedItems()
            .forEach { item ->
                HelperChat.mutedChat(true, item, muteTime)
            }
        (chat.pinnedChatsAdapter).getSelectedItems()
            .forEach { item ->
                HelperChat.mutedChat(true, item, muteTime)
            }
        chat.blockNavbar.setMuteAll(false)
        // Both selections are read before this call, which exits selection mode.
        chat.showSelectMode(false)
    }
}
