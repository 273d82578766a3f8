/*
 * Zero-argument callback that asks Engine to open the outgoing-call screen for a fixed number,
 * using the chat screen's activity.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

import ru.telvolin.connect.engine.Engine

internal class CallOutgoingAction(private val stream: ScreenChatDetailedStream, private val msisdn: String) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        Engine.openScreenCallOutgoing(stream.activity, msisdn)
    }
}
