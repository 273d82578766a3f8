/*
 * Forwards touches on an outgoing message's send indicator to
 * ScreenChatDetailed.onSendIndicatorClick as a (View, MotionEvent, AMessage) -> Unit function.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.MotionEvent
import android.view.View

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение listener'а нажатия на индикатор отправки сообщения
 */
internal class SendIndicatorClickRef(private val receiver: ScreenChatDetailed) : Function3<View, MotionEvent, AMessage, Unit> {
    /**
     * The arguments are passed on in the same order.
     */
    override operator fun invoke(v: View, event: MotionEvent, model: AMessage) = receiver.onSendIndicatorClick(v, event, model)
}
