/*
 * Two-argument callback that passes typed text and a flag to the chat screen's
 * onSendTextMessageAction.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendTextMessageRef(private val receiver: Any) :
    Function2<String, Boolean, Unit> {
    /**
     * Receiver is cast on each call and must be a ScreenChatDetailedStream.
     */
    override fun invoke(text: String, flag: Boolean) {
        (receiver as ScreenChatDetailedStream).onSendTextMessageAction(text, flag)
    }
}
