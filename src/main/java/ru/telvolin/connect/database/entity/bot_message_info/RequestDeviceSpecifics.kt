/*
 * Room entity and Gson model that stores one device-specifics request value as nullable text,
 * keyed by action_device_id.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

@Entity(tableName = RequestDeviceSpecifics.TABLE_NAME)
class RequestDeviceSpecifics(

    @ColumnInfo(name = "action_device_id")
    @SerializedName("action_device_id")
    var actionDeviceId: Long = 0L,

    @ColumnInfo(name = COLUMN_DEVICE_SPECIFICS)
    @SerializedName("request_device_specifics")
    var requestDeviceSpecifics: String? = null

) : BaseDbRow() {

    /**
     * An object built with no arguments has actionDeviceId -1 and no request value.
     */
    constructor() : this(-1L, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_settings_device_specifics"
        // The column name is the same as the JSON key.
        const val COLUMN_DEVICE_SPECIFICS = "request_device_specifics"
    }
}
