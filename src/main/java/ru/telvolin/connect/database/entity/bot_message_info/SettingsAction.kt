/*
 * Room entity and Gson model for a settings action, keyed by settings_action_id. It holds two
 * flags stored as nullable text, which stay null when the JSON omits them. Their columns use
 * snake_case, while the JSON keys use camelCase.
 */
package ru.telvolin.connect.database.entity.bot_message_info

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import ru.telvolin.connect.database.entity.BaseDbRow

@Entity(tableName = SettingsAction.TABLE_NAME)
class SettingsAction(

    @ColumnInfo(name = "settings_action_id")
    @SerializedName("settings_action_id")
    var actionId: Long = 0L,

    @ColumnInfo(name = COLUMN_DISABLE_ANONYMIZATION)
    @SerializedName("disableAnonymization")
    var disableAnonymization: String? = null,

    @ColumnInfo(name = COLUMN_DISPLAYED_NOTIFICATIONS)
    @SerializedName("enableDisplayedNotifications")
    var enableDisplayedNotifications: String? = null

) : BaseDbRow() {

    /**
     * An object built with no arguments has actionId 1 and both flags null.
     */
    constructor() : this(1L, null, null)

    companion object {
        const val TABLE_NAME = "bot_messages_content_suggestion_action_settings"
        const val COLUMN_DISABLE_ANONYMIZATION = "disable_anonymization"
        // This column is mapped from the JSON key enableDisplayedNotifications.
        const val COLUMN_DISPLAYED_NOTIFICATIONS = "enable_displayed_notifications"
    }
}
