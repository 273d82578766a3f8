/*
 * Forwards a chat item's clicked position unchanged to the screen's onChatItemClicked handler.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatChatsAdapterItemClicked(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        screen.onChatItemClicked(position)
    }
}
