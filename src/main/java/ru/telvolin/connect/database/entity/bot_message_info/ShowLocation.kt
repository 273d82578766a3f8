/*
 * Room entity and Gson model for a show-location action: an action id, an optional Location stored
 * in the same row and an optional fallback URL.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

/**
 * Location's columns share this row, each prefixed with this table's name.
 */
@Entity(tableName = ShowLocation.TABLE_NAME)
class ShowLocation(

    @ColumnInfo(name = "show_location_action_id")
    @SerializedName("actionId")
    var actionId: Long = 0L,

    @Embedded(prefix = TABLE_NAME)
    @SerializedName("location")
    var location: Location? = null,

    @Nullable
    @ColumnInfo(name = COLUMN_FALLBACK_URL)
    @SerializedName("fallbackUrl")
    var fallbackUrl: String? = null

) : BaseDbRow() {

    /**
     * An object built with no arguments has actionId -1, with no location and no fallback URL.
     */
    constructor() : this(-1L, null, null)

    companion object {
        // This name is also the prefix for the embedded Location's columns, with no separator, so
        // a Location column x is stored as
        // bot_messages_content_suggestion_action_map_show_locationx.
        const val TABLE_NAME = "bot_messages_content_suggestion_action_map_show_location"
        const val COLUMN_SHOW_LOCATION_ID = "show_location_id"
        // The column keeps the camelCase JSON key fallbackUrl as its name.
        const val COLUMN_FALLBACK_URL = "fallbackUrl"
    }
}
