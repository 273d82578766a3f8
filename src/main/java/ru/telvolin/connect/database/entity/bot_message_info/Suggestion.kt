/*
 * Room entity and Gson model for a suggestion that belongs to a message content. Its optional
 * Reply and Action are stored in the same row as this suggestion. Changing widthType after
 * construction first sends an update keyed by val_id through the bot message DAO on another thread
 * and waits for it. Only then does it change the value held in memory. The constructor parameter
 * initialises the property directly without going through the setter, so building an object writes
 * nothing to the database.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.BaseDbRow
import ru.telvolin.connect.helpers.chats.HelperChat

/**
 * Reply's columns, including its embedded Postback's, get the prefix
 * bot_messages_content_suggestion_reply_. Action's columns get the prefix
 * bot_messages_content_suggestion_action.
 */
@Entity(tableName = Suggestion.TABLE_NAME)
class Suggestion(

    @ColumnInfo(name = "suggestion_content_id")
    @SerializedName("suggestion_content_id")
    var contentId: Long = 0L,

    @ColumnInfo(name = "suggestion_message_id")
    @SerializedName("suggestion_message_id")
    var messageId: Long = 0L,

    @Embedded(prefix = Reply.TABLE_NAME + "_")
    @SerializedName("reply")
    var reply: Reply? = null,

    @Embedded(prefix = Action.TABLE_NAME)
    @SerializedName("action")
    var action: Action? = null,

    widthType: WidthType = WidthType.DEFAULT

) : BaseDbRow() {

    /**
     * Room ignores this constructor; it gives both ids -1, no reply or action, and DEFAULT width.
     */
    @Ignore
    constructor() : this(-1L, -1L, null, null)

    @ColumnInfo(name = COLUMN_SUGGESTION_WIDTH)
    @SerializedName("width")
    var widthType: WidthType = widthType
        set(value) {
            // Persist the new width synchronously before updating the in-memory value
            HelperChat.runInNewThreadAndWait {
                // The update only reaches a stored row whose id equals this object's val_id.
                AppDatabase.get()?.botMessageDao()!!.updateSuggestionWidthType(val_id, value)
            }
            // Assigning field, not widthType, avoids re-entering this setter.
            field = value
        }

    /**
     * Ordinals are DEFAULT 0, SMALL 1 and BIG 2, so reordering these constants changes what each
     * number means to valueOf(Int).
     */
    enum class WidthType {
        DEFAULT, SMALL, BIG;

        companion object {
            fun valueOf(id: Int?): WidthType? {
                // For example, 1 gives SMALL, while null or 5 matches no ordinal and gives null.
                return WidthType.values().find { it.ordinal == id }
            }
        }
    }

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion"
        const val COLUMN_SUGGESTION_ID = "suggestion_id"
        const val COLUMN_SUGGESTION_WIDTH = "width_type"
    }
}
