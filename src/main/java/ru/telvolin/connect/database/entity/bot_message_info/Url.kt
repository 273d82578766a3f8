/*
 * Room entity and Gson model for a URL, with the application that opens it and a view mode. It is
 * linked to its actions through urlActionId and mapActionId. UrlAction embeds it with the table
 * name as prefix, so the url column is named bot_messages_content_urlsurl there.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.CardUrlApplicationEnum
import ru.telvolin.connect.database.CardUrlViewModeEnum
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Every constructor parameter has a default, so Kotlin also provides a no-argument constructor,
 * which gives both ids 0 and all other fields null.
 */
@Entity(tableName = Url.TABLE_NAME)
class Url(

    @ColumnInfo(name = "url_action_id")
    @SerializedName("urlActionId")
    var urlActionId: Long = 0L,

    @ColumnInfo(name = "map_action_id")
    @SerializedName("mapActionId")
    var mapActionId: Long = 0L,

    @ColumnInfo(name = COLUMN_URL)
    @SerializedName("url")
    var url: String? = null,

    @ColumnInfo(name = COLUMN_APPLICATION)
    @SerializedName("application")
    var application: CardUrlApplicationEnum? = null,

    @ColumnInfo(name = COLUMN_VIEW_MODE)
    @SerializedName("viewMode")
    var viewMode: CardUrlViewModeEnum? = null

) : BaseDbRow() {

    companion object {
        const val TABLE_NAME = "bot_messages_content_urls"
        const val COLUMN_URL = "url"
        const val COLUMN_APPLICATION = "application"
        /**
         * The view mode column keeps the camelCase JSON key as its name.
         */
        const val COLUMN_VIEW_MODE = "viewMode"
    }
}
