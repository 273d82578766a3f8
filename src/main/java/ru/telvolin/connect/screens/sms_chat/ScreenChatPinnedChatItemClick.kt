package ru.telvolin.connect.screens.sms_chat

/**
 * Passes a tapped pinned chat's id to the screen.
 */
internal class ScreenChatPinnedChatItemClick(private val screen: ScreenChat) : (Int) -> Unit {
    override fun invoke(id: Int) {
        screen.onPinnedChatItemClicked(id)
    }
}
