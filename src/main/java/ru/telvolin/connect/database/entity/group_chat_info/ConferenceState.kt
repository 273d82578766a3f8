/*
 * Holds a chat's conference state row for the chat_conference_states table: a participant count
 * plus nullable active and locked flags, and it turns the count into a caption. createDefault
 * gives a new unsaved state. Equality compares only these state values and ignores val_id and
 * chat_id, so two chats with the same count and flags compare equal.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R

class ConferenceState(
    var val_id: Long?,
    var chat_id: Long,
    var user_count: Int,
    var active: Boolean? = null,
    var locked: Boolean? = null
) {

    companion object {

        const val TABLE_NAME = "chat_conference_states"
        const val COLUMN_USER_COUNT = "user_count"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_LOCKED = "locked"

        /**
         * Starts with no val_id, active set to true and locked set to false.
         */
        fun createDefault(chatId: Long, userCount: Int): ConferenceState {
            return ConferenceState(null, chatId, userCount, true, false)
        }
    }

    /**
     * Picks one of three plural string resources from the last two digits. Counts ending in 11–19
     * use group_chat_one_members, so 112 does too. Otherwise 23 gives group_chat_two_member, 21
     * gives group_chat_member, and 25 or 20 falls back to group_chat_one_members.
     */
    fun getUserCountCaption(): String {
        val mod100 = user_count % 100
        val mod10 = user_count % 10

        return if (mod100 > 10 && mod100 < 20) {
            "$user_count " + UtilResources.getString(R.string.group_chat_one_members)
        } else {
            if (mod10 in 2..4) {
                "$user_count " + UtilResources.getString(R.string.group_chat_two_member)
            } else {
                if (mod10 == 1) {
                    "$user_count " + UtilResources.getString(R.string.group_chat_member)
                } else
                    "$user_count " + UtilResources.getString(R.string.group_chat_one_members)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ConferenceState
        return user_count == other.user_count && active == other.active && locked == other.locked
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(user_count, active, locked)
    }
}
