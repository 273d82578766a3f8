package ru.telvolin.connect.screens.sms_chat

/**
 * Passes a tapped chat's id to the screen.
 */
internal class ScreenChatItemClick(private val screen: ScreenChat) : (Int) -> Unit {
    override fun invoke(id: Int) {
        screen.onItemClick(id)
    }
}
