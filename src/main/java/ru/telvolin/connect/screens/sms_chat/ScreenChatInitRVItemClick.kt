package ru.telvolin.connect.screens.sms_chat

internal class ScreenChatInitRVItemClick(
    private val screen: ScreenChat
) : (Int) -> Unit {
    override fun invoke(selectedCount: Int) {
        // The selected count goes unchanged to onItemClick, the handler both lists share.
        screen.onItemClick(selectedCount)
    }
}
