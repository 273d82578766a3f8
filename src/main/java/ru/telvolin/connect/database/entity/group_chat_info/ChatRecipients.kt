/*
 * Records which users are recipients of a conference, one row per user per key pair, with
 * recipients_user pointing at a User url and the Chat.COLUMN_ID column pointing at a
 * ConferenceInfo val_id; deleting or re-keying either parent removes or updates the row.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import ru.telvolin.connect.database.entity.User
import ru.telvolin.connect.database.entity.Chat
import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * All three columns form the primary key, so inserting the same user twice for the same pair
 * conflicts; the index on recipients_user serves lookups for the User foreign key when it
 * cascades.
 */
@Entity(
    tableName = ChatRecipients.TABLE_NAME,
    primaryKeys = [ChatRecipients.COLUMN_ID, Chat.COLUMN_ID, ChatRecipients.COLUMN_RECIPIENT_USER],
    foreignKeys = [
        ForeignKey(entity = User::class,
            parentColumns = ["url"],
            childColumns = ["recipients_user"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = ConferenceInfo::class,
            parentColumns = [ConferenceInfo.COLUMN_VAl_ID],
            childColumns = [Chat.COLUMN_ID],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("recipients_user")]
)
/**
 * val_id is stored in the column named "chat_id" (COLUMN_ID), while chat_id uses
 * Chat.COLUMN_ID.
 */
class ChatRecipients(
    @ColumnInfo(name = COLUMN_ID)
    var val_id: Long?,

    @ColumnInfo(name = Chat.COLUMN_ID)
    val chat_id: Long = 0,

    @ColumnInfo(name = COLUMN_RECIPIENT_USER)
    val recipients_user: String
) {
    companion object {
        const val TABLE_NAME = "chat_recipients_list"

        const val COLUMN_RECIPIENT_USER = "recipients_user"

        const val COLUMN_ID = "chat_id"
    }

    /**
     * Compares exactly the three primary-key fields, matching hashCode below; a null val_id equals
     * only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ChatRecipients
        if (val_id != that.val_id) return false
        return chat_id == that.chat_id && recipients_user == that.recipients_user
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id, chat_id, recipients_user)
    }
}
