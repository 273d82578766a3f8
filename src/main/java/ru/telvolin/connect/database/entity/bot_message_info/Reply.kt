/*
 * Room entity and Gson model for a suggestion reply, holding its display text and an optional
 * Postback stored in the same row. Gson maps JSON keys to properties through SerializedName, and
 * Room maps the same properties to columns through ColumnInfo.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Postback's columns share this row, each prefixed with Postback's table name.
 */
@Entity(tableName = Reply.TABLE_NAME)
class Reply(

    @ColumnInfo(name = "suggestion_id")
    @SerializedName("suggestion_id")
    var suggestionId: Long = 0L,

    @ColumnInfo(name = COLUMN_DISPLAY_TEXT)
    @SerializedName("displayText")
    var displayText: String? = null,

    @Embedded(prefix = Postback.TABLE_NAME)
    @SerializedName("postback")
    var postback: Postback? = null

) : BaseDbRow() {

    /**
     * The no-argument constructor sets suggestionId to -1, while the primary constructor's default
     * is 0, so the two ways of building an empty Reply differ.
     */
    constructor() : this(-1L, null, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_reply"
        // Because Room joins the prefix and the column name with no separator, the embedded
        // Postback's reply_id column is named
        // bot_messages_content_suggestion_reply_postbackreply_id.
        const val COLUMN_REPLY_ID = "reply_id"
        const val COLUMN_DISPLAY_TEXT = "display_text"
    }
}
