/*
 * Forwards the message text and its has-link flag to the chat screen's text send handler.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class SendTextMessageAction(
    private val receiver: ScreenChatDetailed
) : (String, Boolean) -> Unit {

    override fun invoke(message: String, hasLink: Boolean) {
        receiver.onSendTextMessageAction(message, hasLink)
    }

}
