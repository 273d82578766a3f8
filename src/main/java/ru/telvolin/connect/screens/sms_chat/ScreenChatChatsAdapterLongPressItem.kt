/*
 * Forwards a long-pressed chat item's position unchanged to the screen's onLongPressChatItem
 * handler.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatChatsAdapterLongPressItem(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        screen.onLongPressChatItem(position)
    }
}
