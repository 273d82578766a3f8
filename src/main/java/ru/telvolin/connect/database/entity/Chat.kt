package ru.telvolin.connect.database.entity

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = Chat.TABLE_NAME,
)
open class Chat(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID)
    val chatId: Long = 0,
    @ColumnInfo(name = COLUMN_OWNER_USER_ID)
    val ownerUserId: Long,
    @ColumnInfo(name = COLUMN_MSISDN)
    val msisdn: String,
    @ColumnInfo(name = COLUMN_CREATE_DATE)
    val createDate: Long,
    val subject: String? = null,
    @ColumnInfo(name = COLUMN_IS_BOT)
    val is_bot_messaging: Boolean? = false
) {

    /**
     * Subject and the bot flag are not compared, so two chats that differ only in those fields are
     * equal. The runtime class must match exactly, so an instance of a subclass never equals a
     * plain Chat.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val chat: Chat = other as Chat
        return chatId == chat.chatId &&
                ownerUserId == chat.ownerUserId &&
                ObjectsCompat.equals(msisdn, chat.msisdn) &&
                ObjectsCompat.equals(createDate, chat.createDate)
    }

    /**
     * Hashes the same four fields that equals compares, so chats that are equal always give the
     * same hash.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(chatId, msisdn, createDate, ownerUserId)
    }

    companion object {
        const val TABLE_NAME = "sms_chats"
        const val COLUMN_ID = "chat_id"
        const val COLUMN_OWNER_USER_ID = "owner_user_id"
        const val COLUMN_MSISDN = "msisdn"
        const val COLUMN_CREATE_DATE = "create_date"
        const val COLUMN_IS_BOT = "is_bot"

        fun createDefaultChat(
            ownerUserId: Long,
            msisdn: String,
            createDate: Long
        ): Chat {
            return Chat(
                ownerUserId = ownerUserId,
                msisdn = msisdn,
                createDate = createDate
            )
        }

        /**
         * A call with only three arguments resolves to the overload above, because Kotlin prefers
         * a candidate that needs no default values. That call still leaves the flag at the
         * constructor default of false.
         */
        fun createDefaultChat(
            ownerUserId: Long,
            msisdn: String,
            createDate: Long,
            is_bot_messaging: Boolean? = false
        ): Chat {
            return Chat(
                ownerUserId = ownerUserId,
                msisdn = msisdn,
                createDate = createDate,
                is_bot_messaging = is_bot_messaging
            )
        }
    }
}
