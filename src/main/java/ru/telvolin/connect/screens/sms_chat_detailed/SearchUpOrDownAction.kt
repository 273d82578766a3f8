/*
 * Forwards the search step direction, given by the up flag, to the chat screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class SearchUpOrDownAction(
    private val receiver: ScreenChatDetailed
) : (Boolean) -> Unit {

    override fun invoke(up: Boolean) {
        receiver.onSearchUpOrDown(up)
    }

}
