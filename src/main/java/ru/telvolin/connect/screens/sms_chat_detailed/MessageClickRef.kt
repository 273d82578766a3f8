/*
 * Wraps ScreenChatDetailed.onMessageClick as an (AMessage, Int) -> Unit function, with the message
 * first and the position second.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение слушателя нажатия на сообщение
 */
internal class MessageClickRef(private val receiver: ScreenChatDetailed) : Function2<AMessage, Int, Unit> {
    override operator fun invoke(msgModel: AMessage, itemPosition: Int) = receiver.onMessageClick(msgModel, itemPosition)
}
