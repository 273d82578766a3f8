/*
 * Stores a named uri linked to a user_id. Unlike the other entities here, equality is based on
 * content: user_id, uri and name, but not val_id.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = UserAORGroupInfo.TABLE_NAME)
class UserAORGroupInfo(
    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,
    @ColumnInfo(name = "user_id")
    var user_id: Long = 0,
    @ColumnInfo(name = "uri")
    var uri: String? = null,
    @ColumnInfo(name = "name")
    var name: String? = null,
) {
    /**
     * Leaving out val_id means a loaded row and an unsaved copy with the same three values are
     * equal, so a set treats them as one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as UserAORGroupInfo
        return user_id == that.user_id && uri == that.uri && name == that.name
    }

    /**
     * The fields are passed in a different order than equals checks them. Hashing stays consistent
     * anyway, because equal objects feed the same values.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(user_id, name, uri)
    }

    companion object {
        const val TABLE_NAME = "chat_user_aor"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_URI = "uri"
    }
}
