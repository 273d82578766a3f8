/*
 * Serves as the parent Room row for a conference, keyed by val_id; ChatIcon, ChatRecipients and
 * ConferenceDescription rows point their foreign keys at that column and cascade on delete and
 * update. The same class is a Gson model: description, host info, conference state, users and
 * sidebars are parsed into @Ignore properties and are not stored in this table. The nested enums
 * turn JSON state strings into constants without regard to case, returning null for anything
 * unknown.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import ru.telvolin.connect.database.entity.Chat
import androidx.core.util.ObjectsCompat
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Entity(tableName = ConferenceInfo.TABLE_NAME)
class ConferenceInfo(

    @ColumnInfo(name = COLUMN_VAl_ID)
    @PrimaryKey
    var val_id: Long?,

    @ColumnInfo(name = Chat.COLUMN_ID)
    var chat_id: Long,

    @ColumnInfo(name = COLUMN_ENTITY)
    var entity: String,

    @ColumnInfo(name = COLUMN_STATE, defaultValue = "NULL")
    @SerializedName(value = "state")
    var state: String?=null,

    @ColumnInfo(name = COLUMN_USERS_STATE, defaultValue = "NULL")
    @SerializedName(value = "users-state")
    var users_state: String?=null,

    @Ignore
    @SerializedName(value = "conference-description")
    var conference_description: ConferenceDescription?=null,

    @Ignore
    @SerializedName(value = "host-info")
    var host_info: HostInfo?=null,

    @Ignore
    @SerializedName(value = "conference-state")
    var conference_state: ConferenceState?=null,

    @Ignore
    @SerializedName(value = "users")
    var users: MutableList<UserGroupInfo?>?=null,

    @Ignore
    @SerializedName(value = "sidebars-by-ref")
    var sidebars_by_ref: MutableList<SidebarByRef?>?=null,

    @Ignore
    @SerializedName(value = "sidebars-by-val")
    var sidebars_by_val: MutableList<SlidebarByVal?>?=null
) {
    /**
     * Sentinel values: both ids are -1, entity is an empty string and everything else is null;
     * Gson starts from this constructor, so fields missing from the JSON keep these values.
     */
    constructor() : this(
        -1L, -1L, "", null, null,
        null, null, null, null,
        null, null
    )

    enum class JsonEntryStates(var enumName: String) {

        // описывает полную информацию о получателе
        FULL("full"),

        // описывает неполную информацию о получателе
        PARTIAL("partial"),

        // получатель находится в этой конференции
        CONNECTED("connected"),

        // описание больше не действительно (в следующих обновлениях, возможно, появится дополнительная информация)
        DELETED("deleted"),

        // получатель ранее был подключен, но больше не подключен
        DISCONNECTED("disconnected"),

        // получатель был приглашен в конференцию и вот-вот присоединится к ней
        PENDING("pending");

        companion object {
            /**
             * Lowercases both sides with the default locale and returns the first match, so
             * "Connected" gives CONNECTED; an unknown or null name gives null rather than an
             * exception.
             */
            fun valueOf(name: String?): JsonEntryStates? {
                for (state in values()) {
                    if (state.enumName.lowercase(Locale.getDefault()) == name?.lowercase(Locale.getDefault())) return state
                }
                return null
            }
        }
    }

    enum class DisconnectionStates(var enumName: String) {

        // пользователь лично вышел из конференции
        DEPARTED("departed");

        companion object {
            /**
             * Uses the same lookup as JsonEntryStates: "DEPARTED" yields DEPARTED and any other
             * text yields null.
             */
            fun valueOf(name: String?): DisconnectionStates? {
                for (state in values()) {
                    if (state.enumName.lowercase(Locale.getDefault()) == name?.lowercase(Locale.getDefault())) return state
                }
                return null
            }
        }
    }

    companion object {
        const val TABLE_NAME = "chat_conference_info"

        const val COLUMN_VAl_ID = "val_id"

        const val COLUMN_ENTITY = "entity"

        const val COLUMN_STATE = "state"

        const val COLUMN_USERS_STATE = "users_state"
    }

    /**
     * Identity rests on val_id and chat_id alone; hashCode hashes the same two fields in reverse
     * order, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ConferenceInfo
        if (val_id != that.val_id) return false
        return chat_id == that.chat_id
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(chat_id, val_id)
    }
}
