/*
 * Binds one checkable row of a settings choice list and reports taps on it. It also holds the row
 * layout ids and two enums: setting names and setting values. The owning adapter creates the
 * holder with a callback and calls bind for each position. The row's container then passes the
 * bound model and its current adapter position back through that callback. Each enum maps an
 * integer to an entry by declaration order and carries a string resource for its label.
 */
package ru.telvolin.connect.screens.settings_memory.view_holder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.R

/**
 * onItemClick receives the bound model and the holder's adapter position at tap time. RecyclerView
 * reports that position as -1 (NO_POSITION) while the row is being removed or laid out again.
 */
class SettingsMemoryCheckboxDialogVH(itemView: View, val onItemClick: (EntityCheckedModel, Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    private var checkbox: CheckBox? = null
    private var text: TextView? = null
    private var container: View? = null

    /**
     * Views are looked up once here and reused across binds. The text and container ids come from
     * other modules' R classes, so the inflated layout must contain those ids. Otherwise the
     * fields stay null and the safe calls in bind skip them.
     */
    init {
        checkbox = itemView.findViewById(R.id.checkbox)
        text = itemView.findViewById(ru.tormevex.mts.R.id.text)
        container = itemView.findViewById(ru.tormevex.ui.R.id.container)
    }

    /**
     * Both checked state and text are written on every bind because a recycled holder still shows
     * the previous row's values.
     */
    fun bind(model: EntityCheckedModel) {
        itemView.apply {

            checkbox?.isChecked = model.checked

            text?.text = model.text

            // adapterPosition is read when the row is tapped, not at bind time, so it stays
            // correct after items above are inserted or removed.
            container?.setOnClickListener {
                onItemClick(model, adapterPosition)
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_CHECKBOX_BG_GREY = R.layout.item_settings_memory_checkbox_grey_round_2
        @JvmField
        val LAYOUT_CHECKBOX_BG_TRANSPORENT = R.layout.item_settings_memory_checkbox_transporent_bg
    }

    enum class SettingsName(val title: Int) {
        MEDIA_STORAGE_CLEAR_TIME(R.string.settings_media_storage),
        CALL_RECORD(R.string.settings_call_record),
        INCOMING_MESSAGE_ENABLE(R.string.setting_chat_message),
        AUTOLOAD_PHOTO(R.string.setting_message_autoload_photo),
        AUTOLOAD_VIDEO(R.string.setting_message_autoload_video),
        AUTOLOAD_FILES(R.string.setting_message_autoload_files),
        SECURITY_READ_MESSAGE_REPORT(R.string.setting_message_read_report),
        SECURITY_NOTIFICATIONS(R.string.setting_message_security_notification_title),
        WHO_WRITE_ME_FIRST(R.string.setting_message_new_chats),
        SEND_SMS_WHEN_RCS_OFF(R.string.setting_message_sms_when_rcs_off),
        COMPRESS_MEDIA(R.string.setting_message_compress_media_title),
        COMPRESS_MEDIA_RATIO_SELECTED(R.string.setting_message_compress_media_selected),
        COMPRESS_MEDIA_RATIO(R.string.setting_message_compress_media_ratio),
        AUTO_APPLY_GROUP_INVITE(R.string.settings_message_auto_invite),
        ALLOW_NOTIFICATION_PERMISSION_SECTION_NAME(R.string.setting_allow_notification_permission),
        ALLOW_IGNORE_BATTERY_OPTIMIZATIONS(R.string.setting_allow_battery_optimizations),
        ALLOW_IGNORE_XIAOMI_AUTOLOAD(R.string.setting_allow_xiaomi_autoload);

        companion object {
            /**
             * Looks up by ordinal, so any stored id follows declaration order, and moving entries
             * changes what an old id means. For example valueOf(2) gives INCOMING_MESSAGE_ENABLE.
             * Null, or any id outside 0..16, gives null.
             */
            fun valueOf(id: Int?): SettingsName? {
                for (e in values()) {
                    if (id != null && e.ordinal == id) return e
                }
                return null
            }

        }
    }

    enum class SettingsType(val title: Int) {
        ENABLE(R.string.on),
        DISABLE(R.string.off),
        THREE_DAYS(R.string.dialog_choose_item_history_three_days),
        ONE_WEEK(R.string.dialog_choose_item_history_one_weeks),
        ONE_MONTH(R.string.dialog_choose_item_history_one_month),
        ALWAYS(R.string.dialog_choose_item_history_always),
        CALL_HISTORY(R.string.dialog_choose_item_history_call_record),
        SMS_MESSAGES(R.string.dialog_choose_item_history_sms),
        CHAT_MESSAGE(R.string.dialog_choose_item_history_rcs),
        PHOTO(R.string.dialog_choose_item_history_photo),
        VIDEO(R.string.dialog_choose_item_history_video),
        AUDIO(R.string.dialog_choose_item_history_audio),
        FILES(R.string.dialog_choose_item_history_files),
        NEVER(R.string.dialog_setting_message_never),
        WIFI(R.string.dialog_setting_message_wifi),
        WIFI_CELLULAR(R.string.dialog_setting_message_wifi_cellular),
        NOBODY(R.string.dialog_setting_message_nobody),
        CONTACT(R.string.dialog_setting_message_contact),
        COMPRESS_RATIO_NONE(R.string.setting_message_compress_media_value_actual),
        COMPRESS_RATIO_MIN(R.string.setting_message_compress_media_value_small),
        COMPRESS_RATIO_MEDIUM(R.string.setting_message_compress_media_value_medium),
        COMPRESS_RATIO_MAX(R.string.setting_message_compress_media_value_max),
        ALL(R.string.dialog_setting_message_all),
        REVOKE_AUTO_SEND(R.string.setting_message_revoke_auto_send),
        REVOKE_NOT_AUTO_SEND(R.string.setting_message_revoke_not_auto_send),
        REVOKE_USER_SEND(R.string.setting_message_revoke_user_send);

        companion object {
            /**
             * Uses the same ordinal lookup over 26 entries. valueOf(0) gives ENABLE and valueOf(2)
             * gives THREE_DAYS. Null, or any id outside 0..25, gives null.
             */
            fun valueOf(id: Int?): SettingsType? {
                for (e in values()) {
                    if (id != null && e.ordinal == id) return e
                }
                return null
            }

        }
    }


}
