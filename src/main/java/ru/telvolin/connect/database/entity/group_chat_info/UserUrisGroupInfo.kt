/*
 * Stores one uri linked to a parent row through slidebar_id. Equality uses slidebar_id and uri but
 * not val_id, so duplicates are detected by content.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = UserUrisGroupInfo.TABLE_NAME)
class UserUrisGroupInfo(

    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,

    @ColumnInfo(name = "slidebar_id")
    var slidebar_id: Long = 0,

    @ColumnInfo(name = "uri")
    var uri: String
) {
    /**
     * For example, rows (slidebar_id 5, "a") with val_id 1 and with val_id null are equal. A
     * HashSet would keep only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as UserUrisGroupInfo
        return slidebar_id == that.slidebar_id && uri == that.uri
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(slidebar_id, uri)
    }

    companion object {
        const val TABLE_NAME = "chat_slidebar_val_user_uris"
        const val COLUMN_SLIDEBAR_ID = "slidebar_id"
        const val COLUMN_URI = "uri"
    }
}
