/*
 * Function object that reads the chat screen's isReceiverMsisdnEmpty value fresh on every call.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

internal class ReceiverMsisdnEmptyCheck(
    private val receiver: ScreenChatDetailed
) : () -> Boolean {

    override fun invoke(): Boolean {
        return receiver.isReceiverMsisdnEmpty
    }

}
