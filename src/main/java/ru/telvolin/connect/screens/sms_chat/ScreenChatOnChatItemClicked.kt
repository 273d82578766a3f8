/*
 * Forwards the selected-item count unchanged to the screen's shared onItemClick handler.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatOnChatItemClicked(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(selectedCount: Int) = screen.onItemClick(selectedCount)
}
