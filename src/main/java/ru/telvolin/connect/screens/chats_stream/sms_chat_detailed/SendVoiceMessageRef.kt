package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onSendVoiceMessageAction. The path string is forwarded without any checks.
 */
internal class SendVoiceMessageRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ScreenChatDetailedStream::class.java, "onSendVoiceMessageAction", "onSendVoiceMessageAction(Ljava/lang/String;)V", 0),
    Function1<String, Unit> {
    override fun invoke(path: String) {
        (receiver as ScreenChatDetailedStream).onSendVoiceMessageAction(path)
    }
}
