package ru.telvolin.connect.database.entity

import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.contacts.ContactManager

@Entity(
    tableName = ChatInfo.TABLE_NAME
)
class ChatInfo(
    @ColumnInfo(name = "smsId")
    @PrimaryKey
    var val_id: Long = 0,

    @ColumnInfo(name = COLUMN_ID)
    var chat_id: Long = 0,

    @ColumnInfo(name = COLUMN_INSTANCE_ID)
    var instance_id: String,

    @ColumnInfo(name = "conv_id")
    var conversation_id: String,

    @ColumnInfo(name = COLUMN_AUTO_COMPLETE_SUBJECT)
    var subject_auto_complete: Boolean,

    @ColumnInfo(name = COLUMN_SUBJECT)
    var subject: String,

    @ColumnInfo(name = COLUMN_ENTRY_TYPE)
    var entry_type: GroupChatEntryTypeEnum = GroupChatEntryTypeEnum.INVITED,

    @ColumnInfo(name = COLUMN_CHAT_TYPE)
    var chat_type: GroupChatTypeEnum? = null,

    @Embedded(prefix = "icon_")
    var chatIcon: ChatIcon? = null,

    @ColumnInfo(name = COLUMN_INVITE_MSISDN)
    var invite_msisdn: String? = null
) {
    @Ignore
    constructor() : this(
        val_id = -1,
        chat_id = -1,
        instance_id = "",
        conversation_id = "",
        subject_auto_complete = false,
        subject = "",
        entry_type = GroupChatEntryTypeEnum.INVITED,
        chat_type = null,
        chatIcon = null,
        invite_msisdn = null,
    )

    /**
     * Only chat_id, instance_id and conversation_id are compared, so the key val_id, the subject
     * and every other field play no part. hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val chatInfo: ChatInfo = other as ChatInfo
        return chat_id == chatInfo.chat_id &&
                ObjectsCompat.equals(instance_id, chatInfo.instance_id) &&
                ObjectsCompat.equals(conversation_id, chatInfo.conversation_id)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(chat_id, instance_id, conversation_id)
    }

    /**
     * Replaces the icon on this object and returns the same instance, so the call can be chained.
     */
    fun setIcon(icon: ChatIcon?): ChatInfo {
        chatIcon = icon
        return this
    }

    /**
     * Returns the stored number unchanged when no contact matches it, and null when no inviter
     * number is stored.
     */
    fun getInviteUserName(): String? {
        var name = invite_msisdn
        if (name != null) {
            // The lookup uses the number as returned by UtilFormatMsisdn.clearFormatting, not as
            // stored.
            val contact = ContactManager.findByMsisdn(UtilFormatMsisdn.clearFormatting(name, true))
            if (contact != null) {
                name = ContactManager.getDisplayName(contact)
            }
        }
        return name
    }

    companion object {
        const val TABLE_NAME = "chat_info"
        const val COLUMN_ID = "chat_id"
        const val COLUMN_INSTANCE_ID = "instance_id"
        const val COLUMN_AUTO_COMPLETE_SUBJECT = "subject_auto_complete"
        const val COLUMN_SUBJECT = "subject"
        const val COLUMN_ENTRY_TYPE = "entry_type"
        const val COLUMN_CHAT_TYPE = "chat_type"
        const val COLUMN_INVITE_MSISDN = "invite_msisdn"

        /**
         * Builds a row with val_id 0, subject auto-completion off, entry type INVITED and no chat
         * type, icon or inviter.
         */
        fun createChatInfo(
            chat_id: Long,
            instance_id: String,
            conversation_id: String,
            subject: String
        ): ChatInfo {
            return ChatInfo(
                0,
                chat_id,
                instance_id,
                conversation_id,
                false,
                subject,
                GroupChatEntryTypeEnum.INVITED,
                null,
                null,
                null
            )
        }

        /**
         * Delegates to the no-argument constructor, so the result carries -1 ids rather than the 0
         * key that the other factory sets.
         */
        fun createChatInfo(): ChatInfo {
            return ChatInfo()
        }
    }
}
