/*
 * Forwards a voice message file path to the chat screen's voice send handler.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class SendVoiceMessageAction(
    private val receiver: ScreenChatDetailed
) : (String) -> Unit {

    override fun invoke(path: String) {
        receiver.onSendVoiceMessageAction(path)
    }

}
