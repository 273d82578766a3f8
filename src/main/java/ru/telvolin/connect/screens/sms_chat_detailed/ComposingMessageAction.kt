/*
 * Function object that passes each ComposingStatusEnum value it receives to the chat screen's
 * composing handler unchanged.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.ComposingStatusEnum

internal class ComposingMessageAction(
    private val receiver: ScreenChatDetailed
) : (ComposingStatusEnum) -> Unit {

    override fun invoke(status: ComposingStatusEnum) {
        receiver.onComposingMessageAction(status)
    }

}
