/*
 * Three-argument callback that sends a tap on a message's send indicator, with its view, touch
 * event and message, to the chat screen.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import android.view.MotionEvent
import android.view.View

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ChatAdapterSendIndicatorRef(private val receiver: Any) :
    Function3<View, MotionEvent, AMessage, Unit> {
    /**
     * Forwards to onSendIndicatorClick; receiver is cast on each call and must be a
     * ScreenChatDetailedStream.
     */
    override fun invoke(v: View, ev: MotionEvent, m: AMessage) {
        (receiver as ScreenChatDetailedStream).onSendIndicatorClick(v, ev, m)
    }
}
