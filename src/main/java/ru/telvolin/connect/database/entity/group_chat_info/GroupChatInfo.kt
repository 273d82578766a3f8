/*
 * Holds one group chat record for the group_chat_info table: its conversation, its from and to
 * addresses, and an optional conference_info link.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat

class GroupChatInfo(
    var val_id: Long?,
    var conversation_id: String,
    var from: String? = null,
    var to: String? = null,
    var conference_info: ConferenceInfo? = null
) {
    /**
     * Gives val_id -1 with all optional fields null.
     */
    constructor() : this(-1, "")

    /**
     * Ignores val_id and conference_info, so records from different rows can compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as GroupChatInfo
        return ObjectsCompat.equals(conversation_id, other.conversation_id)
                && ObjectsCompat.equals(from, other.from)
                && ObjectsCompat.equals(to, other.to)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(conversation_id, from, to)
    }

    companion object {
        const val TABLE_NAME = "group_chat_info"
        const val COLUMN_FROM = "from"
        const val COLUMN_TO = "to"
    }
}
