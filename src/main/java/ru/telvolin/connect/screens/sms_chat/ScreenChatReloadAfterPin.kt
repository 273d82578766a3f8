package ru.telvolin.connect.screens.sms_chat

/**
 * Reloads the chat list after pinning so both lists refresh.
 */
internal class ScreenChatReloadAfterPin(private val screen: ScreenChat) : () -> Unit {
    override fun invoke() {
        screen.loadChats()
    }
}
