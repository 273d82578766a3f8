/*
 * Exposes ScreenChatDetailed.onMessageLongClick as a function of the container view, the item
 * position and the message.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.view.View

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение слушателя дольгого нажатия на сообщение
 */
internal class MessageLongClickRef(private val receiver: ScreenChatDetailed) : Function3<View?, Int, AMessage, Unit> {
    /**
     * The container view may be null and is passed on unchecked.
     */
    override operator fun invoke(container: View?, itemPosition: Int, msgModel: AMessage) = receiver.onMessageLongClick(container, itemPosition, msgModel)
}
