/*
 * Orders chats earliest first by the displayed message date, falling back to the creation date.
 */
package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

class ChatItemComparator : Comparator<ChatModel> {
    override fun compare(o1: ChatModel, o2: ChatModel): Int {
        val date1 = o1.displayMessageDate ?: o1.createDate
        val date2 = o2.displayMessageDate ?: o2.createDate
        // Throws if a chat has neither date.
        return date1!!.compareTo(date2!!)
    }
}
