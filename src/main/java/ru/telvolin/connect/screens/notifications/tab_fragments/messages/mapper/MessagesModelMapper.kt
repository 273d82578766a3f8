/*
 * Tells the base notification mapper how to treat chats: only chats with a displayed message date
 * pass the filter, that date is the one reported for them, and each becomes a MessageModel.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.mapper

import java.util.Date
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelMapper
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.utils.chatDateToDate

object MessagesModelMapper: BaseNotifyModelMapper<ChatModel>() {

    override fun getFilterPredicate(model: ChatModel): Boolean = (model.displayMessageDate != null)

    override fun getDate(model: ChatModel): Date = model.chatDateToDate()

    override fun getElementModel(model: ChatModel): MessageModel = MessageModel(model)
}
