/*
 * RecyclerView view holder that shows a chat message carrying a file: its name, formatted size, a
 * preview with download and upload progress, the send time and delivery ticks. bindTo fills every
 * view from the model. updateUploadProgress only hands a newer model to the preview view and
 * redraws the progress overlay. Taps and long taps on the bubble, and the preview's download
 * button, report the holder's adapter position to the callbacks passed in.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.Calendar

import ru.tormevex.utils.io.UtilFile
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.FileMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.ui.customviews.base.chat.CustomFileImageWithLoader
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isOutgoing
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

/**
 * The base class gets null as its second argument. The click callbacks read adapterPosition when
 * they fire, so they get the holder's current position.
 */
class FileMessageVH(
    val view: View,
    val onMessageClick: ((index: Int) -> Unit)? = null,
    val onMessageLongClick: (view: View, index: Int, messageModel: AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    notificatedItemCallback: ((Int) -> Unit)?
) : BaseMessageVH<FileMessageModel>(view, null, onItemErrorClick, onSendIndicatorClick) {

    private var mode: ChatDetailedMode? = null
    private val image: CustomFileImageWithLoader = view.findViewById(ru.tormevex.ui.R.id.image)
    /**
     * These views are nullable, so a layout that lacks one leaves it null and each use goes
     * through a safe call.
     */
    private val statusContainer: LinearLayout? = view.findViewById(R.id.linear_status_container)
    private val time: TextView? = view.findViewById(ru.tormevex.ui.R.id.time)
    private val deliveryReport: ImageView? = view.findViewById(R.id.delivery_report)
    private val messageBg: ConstraintLayout = view.findViewById(R.id.fl_msg_content)
    private val fileName: TextView = view.findViewById(R.id.tv_file_name)
    private val fileSize: TextView = view.findViewById(com.mts.talker.R.id.tv_file_size)
    private val downloadProgressPercent: TextView? = view.findViewById(com.mts.talker.R.id.tv_download_progress_percent)
    /**
     * One Calendar is reused per holder, and setTime overwrites its time before each read.
     */
    private val calendar: Calendar = Calendar.getInstance()

    init {
        // adapterPosition is read at tap time, not when the holder is built.
        image.onDownloadClickListener = { notificatedItemCallback?.invoke(adapterPosition) }
    }

    override fun bindViewHolder(msgModel: FileMessageModel,
                                prevItem: AMessage?,
                                mode: ChatDetailedMode,
                                isSelected: Boolean
    ) {
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: FileMessageModel) {

        // The cast lets the AMessage extension checks and the preview view take this model.
        val message = msgModel as AMessage
        image.msgModel = message
        image.setImagePreview()

        setFileName(msgModel)
        setFileSize(msgModel)

        messageBg.setOnClickListener { onMessageClick?.invoke(adapterPosition) }
        messageBg.setOnLongClickListener {
            onMessageLongClick(it, adapterPosition, msgModel)
            true
        }

        // The status row and time show for incoming messages and for sent ones; outgoing messages
        // not yet sent hide them.
        if (message.isIncoming() || message.isSended()) {
            statusContainer?.setVisible()
            time?.setVisible()
        } else {
            time?.setGone()
            statusContainer?.setGone()
        }

        setTime(msgModel)
        showDeliveryStatus(msgModel)
        // The overlay is redrawn on every bind, so it matches this message and not one shown
        // earlier in the same holder.
        showUploadProgress()
    }

    override fun updateUploadProgress(msgModel: FileMessageModel) {
        image.msgModel = msgModel
        showUploadProgress()
    }

    private fun updateProgressPercent(progress: Float) {
        // The fraction is cut off, not rounded: 42.9 shows as "42%".
        downloadProgressPercent?.text = "${progress.toInt()}" + "%"
    }

    fun showUploadProgress() {
        // The preview's callbacks pass nullable values, and the !! throws if either value arrives
        // as null.
        image.showUploadProgress(
            { updateProgressPercent(it!!) },
            { showProgressPercent(it!!) }
        )
    }

    fun showProgressPercent(show: Boolean) {
        downloadProgressPercent?.show(show)
    }

    private fun setFileName(msgModel: FileMessageModel) {
        val name = msgModel.contentTitle
            ?: msgModel.content.substringAfterLast("/", "Файл")
        fileName.text = name
    }

    private fun setFileSize(msgModel: FileMessageModel) {
        val fSize = msgModel.mainContentFileSize
        // An unknown size is formatted as zero.
        val sizeStr = UtilFile.getFormattedFileSize(fSize ?: 0L)
        fileSize.text = sizeStr
    }

    private fun setTime(msgModel: FileMessageModel) {
        val message = msgModel as AMessage
        // For outgoing messages not yet sent, the time text is left as it was.
        if(!message.isOutgoing() || message.isSended()) {
            calendar.timeInMillis = msgModel.timestamp
            val hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
            var minute = calendar.get(Calendar.MINUTE).toString()
            // Only the minutes are zero-padded: 7 h 5 min shows as "7:05".
            minute = if (minute.length == 1) ("0$minute") else minute
            val timeText = "$hour:$minute"
            time?.text = timeText
        }
    }

    private fun showDeliveryStatus(msgModel: FileMessageModel) {

        // Ticks appear only for messages that are both sent and outgoing.
        if (!(msgModel as AMessage).isSended()) {
            deliveryReport?.setGone()
            return
        }

        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            deliveryReport?.setGone()
            return
        }

        // DELIVERED shows one check, DISPLAYED shows two, and any other status hides the
        // indicator.
        when ( msgModel.deliveryStatus ) {
            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReport?.let {
                    it.setImageResource(R.drawable.ic_check_1)
                    it.setVisible()
                }
            }
            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReport?.let {
                    it.setImageResource(R.drawable.ic_check_2)
                    it.setVisible()
                }
            }
            else -> deliveryReport?.setGone()
        }
    }


    companion object {
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_file_message
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_file_message
    }
}
