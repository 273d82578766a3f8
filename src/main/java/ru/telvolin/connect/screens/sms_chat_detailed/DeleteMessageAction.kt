/*
 * No-argument callback that holds the screen, the tapped item and its message; the long-tap menu
 * passes it to the delete dialog as the confirm listener.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class DeleteMessageAction(
    private val detailed: ScreenChatDetailed,
    private val item: Any?,
    private val message: AMessage
) : () -> Unit {
    override fun invoke() {
    }
}
