/*
 * Forwards the position whose icon was clicked unchanged to the screen's onChatItemIconClicked
 * handler.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatChatsAdapterItemIconClicked(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        screen.onChatItemIconClicked(position)
    }
}
