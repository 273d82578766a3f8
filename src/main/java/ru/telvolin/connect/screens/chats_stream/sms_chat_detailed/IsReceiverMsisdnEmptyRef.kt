/*
 * Boolean callback that asks the chat screen whether the receiver number is empty.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class IsReceiverMsisdnEmptyRef(private val receiver: Any) :
    Function0<Boolean> {
    override fun invoke(): Boolean {
        // The result comes straight from isReceiverMsisdnEmpty; receiver must be a
        // ScreenChatDetailedStream.
        return (receiver as ScreenChatDetailedStream).isReceiverMsisdnEmpty()
    }
}
