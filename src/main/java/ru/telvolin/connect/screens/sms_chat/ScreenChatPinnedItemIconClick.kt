package ru.telvolin.connect.screens.sms_chat

/**
 * Passes the id of a pinned chat whose icon was tapped.
 */
internal class ScreenChatPinnedItemIconClick(private val screen: ScreenChat) : (Int) -> Unit {
    override fun invoke(id: Int) {
        screen.onPinnedChatItemIconClicked(id)
    }
}
