/*
 * Room result row for a chat list query. It combines the embedded Chat and ChatInfo columns with
 * unread count, icon and our-number columns that the query must select under the names in the
 * companion object.
 */
package ru.telvolin.connect.database.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon

data class ChatWithUnreadMessageCount(

    @Embedded
    var chatInfo: ChatInfo? = null,

    @ColumnInfo(name = MESSAGE_ICON)
    val chatIcon: ChatIcon? = null,

    @Embedded
    val chat: Chat,

    @ColumnInfo(name = UNREAD_MESSAGE_COUNT)
    val unreadMessageCount: Int,

    @ColumnInfo(name = OUR_NUMBER)
    val ourNumber: String,
) {

    /**
     * Aliases for the computed columns. A query that names them differently cannot fill these
     * fields.
     */
    companion object {
        const val UNREAD_MESSAGE_COUNT = "unread_message_count"
        const val MESSAGE_ICON = "message_icon"
        const val OUR_NUMBER = "our_number"

    }
}
