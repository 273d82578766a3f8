/*
 * Three-argument callback that passes a long press on a chat item, with its view, message and an
 * int, to the chat screen.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import android.view.View

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ChatItemLongClickRef(private val receiver: Any) :
    Function3<View, AMessage, Int, Unit> {
    /**
     * Forwards to onItemLongClick after casting receiver, which must be a
     * ScreenChatDetailedStream.
     */
    override fun invoke(v: View, m: AMessage, num: Int) {
        (receiver as ScreenChatDetailedStream).onItemLongClick(v, m, num)
    }
}
