/*
 * Fills the chat input with the given text, then places the cursor after its last character.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

class SetInputTextAction(private val screen: ScreenChatDetailed, private val text: String) : () -> Unit {
    override fun invoke() {
        screen.blockMessengerChatInput.setText(text)
        screen.blockMessengerChatInput.placeCursorEnd()
    }
}
