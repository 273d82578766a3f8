/*
 * Shared base for rows whose val_id key stays null until insert, so SQLite assigns it.
 */
package ru.telvolin.connect.database.entity

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

open class BaseDbRow(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_VAl_ID)
    var val_id: Long? = null
) {
    companion object {
        const val COLUMN_VAl_ID = "val_id"
        const val COLUMN_IS_DELETED = "is_deleted"
    }
}
