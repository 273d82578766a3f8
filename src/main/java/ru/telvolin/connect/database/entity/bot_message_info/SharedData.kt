/*
 * Room entity and Gson model that embeds DeviceSpecifics with no prefix. Its columns therefore
 * keep their own names directly in the bot_messages_shared_data table.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.Embedded
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

@Entity(tableName = SharedData.TABLE_NAME)
class SharedData(

        @Embedded
        @SerializedName("deviceSpecifics")
        var deviceSpecifics: DeviceSpecifics? = null

) : BaseDbRow() {

    companion object {
        const val TABLE_NAME = "bot_messages_shared_data"
        const val COLUMN_SHARED_DATA_ID = "shared_data_id"
    }
}
