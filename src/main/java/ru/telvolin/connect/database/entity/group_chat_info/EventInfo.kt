/*
 * Holds one event record for the chat_event_info table, tied to an endpoint through end_point_id,
 * with when it happened, the reason and by_uri.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat

class EventInfo(
    var val_id: Long?,
    var end_point_id: Long = 0,
    var event_when: String? = null,
    var reason: String? = null,
    var by_uri: String? = null
) {

    /**
     * Compares only end_point_id, event_when and reason. val_id and by_uri affect neither equality
     * nor the matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as EventInfo
        return ObjectsCompat.equals(end_point_id, other.end_point_id)
                && ObjectsCompat.equals(event_when, other.event_when)
                && ObjectsCompat.equals(reason, other.reason)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(end_point_id, event_when, reason)
    }

    companion object {
        const val TABLE_NAME = "chat_event_info"
        const val COLUMN_WHEN = "when"
        const val COLUMN_REASON = "reason"
        const val COLUMN_BY_URI = "by_uri"
    }

}
