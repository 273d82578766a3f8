package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * The JSON key actionId is stored as postback_action_id. Reply embeds this class, its columns
 * prefixed with this table's name.
 */
@Entity(tableName = Postback.TABLE_NAME)
class Postback(

    @ColumnInfo(name = "reply_id")
    @SerializedName("reply_id")
    var replyId: Long = 0L,

    @ColumnInfo(name = "postback_action_id")
    @SerializedName("actionId")
    var actionId: Long = 0L,

    @ColumnInfo(name = COLUMN_DATA)
    @SerializedName("data")
    var data: String? = null

) : BaseDbRow() {

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_reply_postback"
        const val COLUMN_DATA = "data"
    }
}
