package ru.telvolin.connect.screens.sms_chat

/**
 * Passes a long-pressed pinned chat's id to the screen.
 */
internal class ScreenChatPinnedLongPress(private val screen: ScreenChat) : (Int) -> Unit {
    override fun invoke(id: Int) {
        screen.onLongPressPinned(id)
    }
}
