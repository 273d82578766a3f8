/*
 * Forwards each text change, which may be null, to the chat screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class TextChangedAction(
    private val receiver: ScreenChatDetailed
) : (String?) -> Unit {

    override fun invoke(text: String?) {
        receiver.onTextChanged(text)
    }

}
