package ru.telvolin.connect.screens.sms_chat

/**
 * Passes the tapped search history position to the screen.
 */
internal class ScreenChatSearchHistoryClick(private val screen: ScreenChat) : (Int) -> Unit {
    override fun invoke(position: Int) {
        screen.onSearchHistoryClick(position)
    }
}
