/*
 * Holds one conference endpoint row for the chat_endpoint table, tied to a conversation. It has
 * nullable details, optional links to joining, disconnection and referral event records, and a
 * list of media records. Identity rests only on val_id and conversation_id.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat

class EndpointGroupInfo(
    var val_id: Long?,
    var conversation_id: String,
    var uri: String? = null,
    var name: String? = null,
    var state: String? = null,
    var status: String? = null,
    var joining_method: String? = null,
    var joining_info: EventInfo? = null,
    var disconnection_method: String? = null,
    var disconnection_info: EventInfo? = null,
    var referred: EventInfo? = null,
    var mediaGroupInfos: List<MediaGroupInfo>? = null
) {
    /**
     * Gives val_id -1 and leaves every optional field null.
     */
    constructor() : this(-1, "")

    /**
     * Ignores every descriptive field, so a changed name or state does not change equality.
     * hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as EndpointGroupInfo
        return val_id == other.val_id && ObjectsCompat.equals(conversation_id, other.conversation_id)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(conversation_id, val_id)
    }

    companion object {
        const val TABLE_NAME = "chat_endpoint"
        const val COLUMN_VAl_ID = "val_id"
        const val COLUMN_URI = "uri"
        const val COLUMN_NAME = "name"
        const val COLUMN_STATE = "state"
        const val COLUMN_STATUS = "status"
        const val COLUMN_JOINING_METHOD = "joining_method"
        const val COLUMN_DISCONNECTION_METHOD = "disconnection_method"
    }
}
