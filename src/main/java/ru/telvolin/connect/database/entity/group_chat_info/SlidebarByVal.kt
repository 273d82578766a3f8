/*
 * Stores a per-chat row holding a state and a uri. The attached user_urisGroupInfos list is
 * @Ignore and is never written to this table, so it has to be loaded and saved on its own.
 * Equality and hashing use val_id only.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = SlidebarByVal.TABLE_NAME)
class SlidebarByVal(

    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,

    @ColumnInfo(name = "chat_id")
    var chat_id: Long,

    @ColumnInfo(name = "state")
    var state: String,

    @ColumnInfo(name = "uri")
    var uri: String,

    @Ignore
    var user_urisGroupInfos: List<UserUrisGroupInfo>? = null
) {
    /**
     * The defaults -1 and empty strings stand for a row whose fields are still unset.
     */
    constructor() : this(-1, -1, "", "")
    constructor(id: Long, chat_id: Long, state: String, uri: String) : this(id, chat_id, state, uri, null)

    /**
     * Because only val_id is compared, two unsaved rows with null val_id are equal whatever their
     * chat_id, state or uri.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as SlidebarByVal
        return val_id == that.val_id
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id)
    }

    companion object {
        const val TABLE_NAME = "chat_slidebar_val"

        const val COLUMN_VAl_ID = "val_id"
        const val COLUMN_URI = "uri"
        const val COLUMN_STATE = "state"
    }
}
