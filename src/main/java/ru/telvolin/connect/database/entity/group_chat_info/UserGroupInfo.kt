/*
 * Stores one participant of a group chat: uri, state, display name and languages, with languages
 * kept as a single string column. The associated_aors, roles and endpoints lists are @Ignore and
 * exist only in memory. Equality and hashing use val_id only, so two unsaved users with null
 * val_id compare equal.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = UserGroupInfo.TABLE_NAME)
class UserGroupInfo(
    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,
    @ColumnInfo(name = "chat_id")
    var chat_id: Long,
    @ColumnInfo(name = "uri")
    var uri: String? = null,
    @ColumnInfo(name = "state")
    var state: String? = null,
    @ColumnInfo(name = "name")
    var name: String,
    @Ignore
    var associated_aors: List<UserAORGroupInfo>? = null,
    @Ignore
    var roles: List<String>? = null,
    @ColumnInfo(name = "languages")
    var languages: String? = null,
    @Ignore
    var endpoints: List<EndpointGroupInfo>? = null
) {
    /**
     * This sets val_id to null, chat_id to -1 and the uri, state, name and languages columns to
     * empty strings. It leaves the three lists null.
     */
    constructor(): this(null, -1, "", "", "", null, null, "", null)
    /**
     * This constructor takes only the stored columns and passes null for every ignored list.
     */
    constructor(id: Long, chat_id: Long, uri: String, state: String, name: String, languages: String) :
            this(id, chat_id, uri, state, name, null, null, languages, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as UserGroupInfo
        return val_id == that.val_id
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id)
    }

    companion object {
        const val TABLE_NAME = "group_chat_user_info"
        const val COLUMN_URI = "uri"
        const val COLUMN_STATE = "state"
        const val COLUMN_NAME = "name"
        const val COLUMN_LANGUAGES = "languages"

        /**
         * The phone number becomes the display name. The uri, state and languages columns stay
         * null, and the null val_id lets Room assign a key on insert.
         */
        fun createDefault(chat_id: Long, phoneNumber: String) =
            UserGroupInfo(
                val_id = null,
                chat_id = chat_id,
                name = phoneNumber
            )
    }
}
