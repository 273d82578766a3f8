/*
 * Routes touches on an outgoing message's error status to ScreenChatDetailed.onOutItemErrorClick
 * as a (View, MotionEvent, AMessage) -> Unit function.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.MotionEvent
import android.view.View

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение listener'а обработчика статуса ошибки исходящего сообщения
 */
internal class OutItemErrorClickRef(private val receiver: ScreenChatDetailed) : Function3<View, MotionEvent, AMessage, Unit> {
    /**
     * In this signature both the View and the MotionEvent are non-null.
     */
    override operator fun invoke(v: View, event: MotionEvent, model: AMessage) = receiver.onOutItemErrorClick(v, event, model)
}
