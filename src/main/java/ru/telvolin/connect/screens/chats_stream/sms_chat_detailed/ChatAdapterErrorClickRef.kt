/*
 * Three-argument callback that sends a tap on an outgoing message's error mark, with its view,
 * touch event and message, to the chat screen.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import android.view.MotionEvent
import android.view.View

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ChatAdapterErrorClickRef(private val receiver: Any) :
    Function3<View, MotionEvent, AMessage, Unit> {
    /**
     * Forwards to onOutItemErrorClick; the cast of receiver happens on each call and fails for any
     * non-ScreenChatDetailedStream receiver.
     */
    override fun invoke(v: View, ev: MotionEvent, m: AMessage) {
        (receiver as ScreenChatDetailedStream).onOutItemErrorClick(v, ev, m)
    }
}
