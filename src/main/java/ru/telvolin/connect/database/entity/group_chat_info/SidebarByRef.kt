/*
 * Stores a per-chat row with a state string. The urises list is marked @Ignore, so it lives only
 * in memory and must be filled in separately after loading. Identity is the generated val_id
 * alone.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = SidebarByRef.TABLE_NAME)
class SidebarByRef(

    @PrimaryKey(autoGenerate = true)
    var val_id: Long?,

    @ColumnInfo(name = "chat_id")
    var chat_id: Long,

    @ColumnInfo(name = "state")
    var state: String,

    @Ignore
    var urises: List<GroupInfoURI>? = null

) {
    /**
     * The placeholder values -1, -1 and an empty state mark an object that has not yet been filled
     * in.
     */
    constructor() : this(-1, -1, "")

    constructor(id: Long, chat_id: Long, state: String) : this(id, chat_id, state, null)

    /**
     * Only val_id is compared. For example, two unsaved rows that both have val_id null are equal
     * even when their chat_id or state differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as SidebarByRef
        return val_id == that.val_id
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id)
    }

    companion object {
        const val TABLE_NAME = "chat_sidebar_ref"
        const val COLUMN_VAl_ID = "val_id"
        const val COLUMN_STATE = "state"
    }
}
