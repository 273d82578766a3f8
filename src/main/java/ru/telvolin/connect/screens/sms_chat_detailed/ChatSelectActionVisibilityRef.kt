/*
 * Exposes ScreenChatDetailed.chatSelectActionVisibility as an (Int, AMessage?) -> Unit function
 * value.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение изменения видимости кнопок для выделенных обьектов
 */
internal class ChatSelectActionVisibilityRef(private val receiver: ScreenChatDetailed) : Function2<Int, AMessage?, Unit> {
    /**
     * The count and the possibly null message are passed on as given; handling null is left to the
     * screen.
     */
    override operator fun invoke(count: Int, model: AMessage?) = receiver.chatSelectActionVisibility(count, model)
}
