/*
 * Describes the black_list Room table, one row per blocked number for an owner, with separate
 * flags for blocking calls, chats or everything plus an optional contact name.
 */
package ru.telvolin.connect.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The msisdn index is not unique, so several rows may hold the same number; it speeds lookups by
 * number only.
 */
@Entity(tableName = BlackListEntity.TABLE_NAME,
    indices = [(Index(value = [BlackListEntity.COLUMN_MSISDN],
        name = BlackListEntity.COLUMN_INSTANCE_ID_INDEX))])
data class BlackListEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID)
    var id: Long = 0,

    @ColumnInfo(name = COLUMN_OWNER_MSISDN)
    var ownerMsisdn: String,

    @ColumnInfo(name = COLUMN_MSISDN)
    var msisdn: String,

    @ColumnInfo(name = COLUMN_CONTACT_ID)
    var contactId: Int,

    @ColumnInfo(name = COLUMN_CALLS_BLOCKED)
    var calls_blocked: Boolean,

    @ColumnInfo(name = COLUMN_CHAT_BLOCKED)
    var chat_blocked: Boolean,

    @ColumnInfo(name = COLUMN_ALL_BLOCKED)
    var all_blocked: Boolean,

    @ColumnInfo(name = COLUMN_NAME)
    var name: String? = null
) {
    companion object {
        const val TABLE_NAME = "black_list"

        const val COLUMN_ID = "chat_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_MSISDN = "msisdn"
        const val COLUMN_OWNER_MSISDN = "owner_msisdn"
        const val COLUMN_CONTACT_ID = "contact_id"
        const val COLUMN_CALLS_BLOCKED = "calls_blocked"
        const val COLUMN_CHAT_BLOCKED = "chat_blocked"
        const val COLUMN_ALL_BLOCKED = "all_blocked"

        const val COLUMN_INSTANCE_ID_INDEX = "index_black_list_msisdn"
    }
}
