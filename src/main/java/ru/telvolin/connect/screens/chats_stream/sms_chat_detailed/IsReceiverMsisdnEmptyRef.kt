package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Each invoke asks the screen again, so the result is never cached.
 */
internal class IsReceiverMsisdnEmptyRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ScreenChatDetailedStream::class.java, "isReceiverMsisdnEmpty", "isReceiverMsisdnEmpty()Z", 0),
    Function0<Boolean> {
    override fun invoke(): Boolean {
        return (receiver as ScreenChatDetailedStream).isReceiverMsisdnEmpty()
    }
}
