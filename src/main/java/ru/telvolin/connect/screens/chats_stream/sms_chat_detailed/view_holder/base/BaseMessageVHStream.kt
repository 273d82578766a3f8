/*
 * Binds one chat message to a RecyclerView row in a fixed order: top spacing from the previous
 * message, touch handlers on the error and sending views, status-driven error text and progress
 * visibility, the selection checkbox, and finally the subclass's bindTo for the content. Views are
 * looked up once when the holder is built. The error, loading and sending views may be missing
 * from a layout and are then skipped, while the checkbox is declared non-null.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.base

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.mts.talker.R as TalkerR
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedModeStream
import ru.telvolin.connect.utils.getDeliveryStatus
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.show

import theme.ThemedCheckBox

/**
 *  Базовый класс для реализации View Holder'ов сообщений
 */
abstract class BaseMessageVHStream<ITEM : AMessage>(
    open val v: View,
    val outItemErrorAction: ((View, MotionEvent, AMessage) -> Unit)? = null,
    val onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null
) : RecyclerView.ViewHolder(v) {

    private val messageContainer: ViewGroup = v.findViewById(R.id.fl_msg_content)
    private val checkBox: ThemedCheckBox = v.findViewById(TalkerR.id.message_checkbox)
    private val errorGroup: Group? = v.findViewById(R.id.error_group)
    private val loadGroup: Group? = v.findViewById(R.id.load_group)
    private val errorTv: TextView? = v.findViewById(R.id.error_tv)
    private val errorImg: ImageView? = v.findViewById(R.id.error_status_image_view)
    private val loadImage: ProgressBar? = v.findViewById(R.id.load)
    private val sendingIndicator: TextView? = v.findViewById(R.id.sending_indicator)

    val TIME_IN_BOTTOM: String = "TIME_IN_BOTTOM"
    val TIME_IN_RIGHT: String = "TIME_IN_RIGHT"
    val TIME_IN_RIGHT_SINGLE_LINE: String = "TIME_IN_RIGHT_SINGLE_LINE"

    protected abstract fun bindTo(msgModel: ITEM)

    /**
     * prevItem is the row shown before this one; when it is null, the row gets the full 16 dp top
     * padding.
     */
    open fun bindViewHolder(msgModel: ITEM, prevItem: AMessage?, mode: ChatDetailedModeStream, isSelected: Boolean) {
        val defaultPadding = UtilDisplay.dpToPx(16)
        // Messages from the same side within five minutes are grouped with a smaller top padding
        val firstMessagePadding =
            if (prevItem != null && prevItem.direction == msgModel.direction && msgModel.timestamp - prevItem.timestamp < 5 * 60 * 1000L) {
                // Example: same direction and 299 000 ms apart gives 4 dp, but exactly 300 000 ms
                // fails the strict comparison and gives 16 dp.
                UtilDisplay.dpToPx(4)
            } else {
                defaultPadding
            }
        // The left padding is always 16 dp, and the right and bottom padding are cleared.
        v.setPadding(UtilDisplay.dpToPx(16), firstMessagePadding, 0, 0)

        // The callback runs only on ACTION_UP, so down and move events never trigger it. Returning
        // true consumes the whole gesture, so the touch does not reach the row.
        val errorAction: (View, MotionEvent) -> Boolean = { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                outItemErrorAction?.invoke(view, event, msgModel)
            }
            view.performClick()
            true
        }

        errorTv?.setOnTouchListener { view, event -> errorAction(view, event) }
        errorImg?.setOnTouchListener { view, event -> errorAction(view, event) }

        // The sending indicator follows the same pattern but reports through onSendIndicatorClick.
        sendingIndicator?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onSendIndicatorClick?.invoke(view, event, msgModel)
            }
            view.performClick()
            true
        }

        // errorMessage stays null for every status except the two failure states, which hides the
        // error group and clears its text.
        var errorMessage: String? = null
        // The load group is reset first because a recycled holder may still show the previous
        // message's spinner. Only SENDING makes it visible again.
        loadGroup?.visibility = View.GONE
        when (msgModel.status) {
            SmsStatusEnum.NOT_DELIVERED -> {
                errorMessage = itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_error_text)
            }
            SmsStatusEnum.NOT_SENT -> {
                errorMessage = itemView.context.getString(R.string.screen_messenger_chat_outcoming_message_error_not_sent_text)
            }
            SmsStatusEnum.DELIVERED -> {
                val context = itemView.context
                msgModel.getDeliveryStatus(context)
            }
            SmsStatusEnum.SENDING -> {
                loadGroup?.visibility = View.VISIBLE
            }
            else -> {
            }
        }

        errorGroup?.show(errorMessage != null)
        errorTv?.text = errorMessage

        // The checkbox is shown only in selection mode, its checked state comes from the caller,
        // and the theme is applied after both are set.
        checkBox.show(mode.isSelected())
        checkBox.isChecked = isSelected
        checkBox.applyTheme()

        // bindTo runs last, so subclasses see the shared padding, status and selection state
        // already applied.
        bindTo(msgModel)
    }
}
