/*
 * Forwards the selected-item count unchanged to the screen's shared onItemClick handler.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatOnLongPressChatItemClick(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(selectedCount: Int) {
        screen.onItemClick(selectedCount)
    }
}
