/*
 * One-argument callback that passes a visibility value to the chat screen's
 * chatSelectActionVisibility.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChatSelectVisibilityRef(private val receiver: Any) :
    Function1<Int, Unit> {
    /**
     * Receiver is cast on each call and must be a ScreenChatDetailedStream.
     */
    override fun invoke(value: Int) {
        (receiver as ScreenChatDetailedStream).chatSelectActionVisibility(value)
    }
}
