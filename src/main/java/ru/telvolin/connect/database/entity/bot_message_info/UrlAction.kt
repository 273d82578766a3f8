package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * The JSON key actionId is stored as suggestion_action_id. openUrl's columns share this row, each
 * prefixed with Url's table name.
 */
@Entity(tableName = UrlAction.TABLE_NAME)
class UrlAction (

    @ColumnInfo(name = "suggestion_action_id")
    @SerializedName("actionId")
    var actionId: Long = 0L,

    @Embedded(prefix = Url.TABLE_NAME)
    @SerializedName("openUrl")
    var openUrl: Url? = null

) : BaseDbRow() {

    constructor() : this(-1L, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_url"
        const val COLUMN_URL_ACTION_ID = "url_action_id"
    }
}
