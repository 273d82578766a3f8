/*
 * Reloads the screen's chats by calling loadChats when invoked with no arguments.
 */
package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatItemSwipedUnpinReload(
    private val screen: ScreenChat
) : () -> Unit {
    override fun invoke() {
        screen.loadChats()
    }
}
