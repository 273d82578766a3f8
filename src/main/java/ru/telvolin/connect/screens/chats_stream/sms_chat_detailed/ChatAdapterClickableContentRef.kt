/*
 * Two-argument callback that hands a tapped URL and its content type to the chat screen's
 * onClickableContentClick handler.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ClickableContentTypeStream

internal class ChatAdapterClickableContentRef(private val receiver: Any) :
    Function2<String, ClickableContentTypeStream, Unit> {
    /**
     * The receiver is stored as Any and cast on every call, so any receiver other than a
     * ScreenChatDetailedStream throws ClassCastException here.
     */
    override fun invoke(url: String, type: ClickableContentTypeStream) {
        (receiver as ScreenChatDetailedStream).onClickableContentClick(url, type)
    }
}
