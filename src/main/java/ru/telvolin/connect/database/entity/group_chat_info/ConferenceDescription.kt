/*
 * Holds the description part of a conference both as a Gson model and as a Room row: name,
 * subject, free text, keywords, user limit and the removal and admin policies are stored, while
 * the URI and media lists are marked @Ignore and exist only on the parsed object. The row is keyed
 * by the val_id and chat columns, and its chat column must match a ConferenceInfo val_id, with
 * deletes and updates cascading.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import ru.telvolin.connect.database.entity.Chat
import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = ConferenceDescription.TABLE_NAME,
    primaryKeys = [ConferenceInfo.COLUMN_VAl_ID, Chat.COLUMN_ID],
    foreignKeys = [
        ForeignKey(entity = ConferenceInfo::class,
        parentColumns = arrayOf(ConferenceInfo.COLUMN_VAl_ID),
        childColumns = arrayOf(Chat.COLUMN_ID),
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE
    )])
/**
 * The defaultValue settings only shape the table schema; Room's generated inserts write every
 * column, so a null property is stored as NULL rather than the declared default.
 */
class ConferenceDescription(

    @ColumnInfo(name = ConferenceInfo.COLUMN_VAl_ID)
    var val_id: Long?,

    @ColumnInfo(name = Chat.COLUMN_ID)
    var chat_id: Long,

    @ColumnInfo(name = COLUMN_NAME)
    var name: Int?=null,

    @ColumnInfo(name = COLUMN_SUBJECT)
    var subject: String?=null,

    @ColumnInfo(name = COLUMN_FREE_TEXT, defaultValue = "NULL")
    var free_text: String?=null,

    @ColumnInfo(name = COLUMN_KEYWORDS, defaultValue = "NULL")
    var keywords: String?=null,

    @Ignore
    @SerializedName(value = "conf-uris")
    var conf_urises: MutableList<GroupInfoURI>?=null,

    @Ignore
    @SerializedName(value = "service-uris")
    var service_urises: MutableList<GroupInfoURI>?=null,

    @ColumnInfo(name = COLUMN_MAX_USER_COUNT, defaultValue = "NULL")
    @SerializedName(value = "maximum-user-count")
    var maximum_user_count: Int?=null,

    @ColumnInfo(name = COLUMN_POLICE_REMOVAL, defaultValue = "ANY")
    @SerializedName(value = "policy-removal")
    var policy_removal: String?=null,

    @ColumnInfo(name = COLUMN_POLICY_ADMIN, defaultValue = "EXPLICIT")
    @SerializedName(value = "policy-admin")
    var policy_admin: String?=null,

    @Ignore
    @SerializedName(value = "available-media")
    var available_mediaGroupInfos: MutableList<MediaGroupInfo>?=null
) {
    // Fills the positional slots with sentinels: ids, name and maximum_user_count become -1, the
    // text fields empty strings and the lists null. Gson starts from this constructor, so a JSON
    // object without "maximum-user-count" leaves the field at -1, not null.
    constructor() : this(
        -1L, -1L, -1, "", "", "",
        null, null, -1, "", "",
        null
    )

    companion object {
        const val TABLE_NAME = "chat_conference_description"

        const val COLUMN_NAME = "name"

        const val COLUMN_SUBJECT = "subject"

        const val COLUMN_FREE_TEXT = "free_text"

        const val COLUMN_KEYWORDS = "keywords"

        const val COLUMN_MAX_USER_COUNT = "maximum_user_count"

        const val COLUMN_POLICE_REMOVAL = "policy_removal"

        const val COLUMN_POLICY_ADMIN = "policy_admin"
    }

    // Only val_id, chat_id, name and subject take part, the same four as hashCode; descriptions
    // that differ only in text, keywords, limits or policies are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ConferenceDescription
        if (val_id != that.val_id) return false
        if (chat_id != that.chat_id) return false
        if (name != that.name) return false
        return subject == that.subject
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id, chat_id, name, subject)
    }
}
