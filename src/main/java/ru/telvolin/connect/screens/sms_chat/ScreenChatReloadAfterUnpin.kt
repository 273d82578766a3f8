package ru.telvolin.connect.screens.sms_chat

/**
 * Reloads the chat list after unpinning so both lists refresh.
 */
internal class ScreenChatReloadAfterUnpin(private val screen: ScreenChat) : () -> Unit {
    override fun invoke() {
        screen.loadChats()
    }
}
