/*
 * One-argument callback that passes a recorded voice file path to the chat screen's
 * onSendVoiceMessageAction.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendVoiceMessageRef(private val receiver: Any) :
    Function1<String, Unit> {
    /**
     * Receiver is cast on each call and must be a ScreenChatDetailedStream.
     */
    override fun invoke(path: String) {
        (receiver as ScreenChatDetailedStream).onSendVoiceMessageAction(path)
    }
}
