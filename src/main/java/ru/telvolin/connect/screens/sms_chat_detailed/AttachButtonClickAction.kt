/*
 * Function object that forwards an attach-button click to the chat screen's onAttachButtonClicked
 * handler.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class AttachButtonClickAction(
    private val receiver: ScreenChatDetailed
) : () -> Unit {

    override fun invoke() {
        receiver.onAttachButtonClicked()
    }

}
