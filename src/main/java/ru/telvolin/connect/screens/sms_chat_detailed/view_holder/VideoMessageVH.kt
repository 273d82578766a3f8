/*
 * Binds a video chat message to its row, showing a preview frame, file size, send time and
 * delivery ticks, and switching the media view between compression, upload, download and play
 * states. bindViewHolder records the mode and defers to the base class, while bindTo fills the
 * views in a fixed order: background, preview, long click, status visibility, time, delivery
 * status, upload state, then compression state. One Calendar instance is reused for every time it
 * formats. Progress changes can arrive through updateUploadProgress and updateCompressProgress
 * without a full rebind.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.io.File
import java.util.Calendar

import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.VideoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.ui.customviews.base.chat.CustomImageWithLoader
import ru.telvolin.connect.utils.getMsgBg
import ru.telvolin.connect.utils.isCompressingMediaFile
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isOutgoing
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.isThumbnailExists
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class VideoMessageVH(
    val view: View,
    val onMessageLongClick: (View, Int, AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onDownloadVideoMainContentClick: ((Int) -> Unit)? = null,
    onPlayVideoClickListener: ((Int) -> Unit)? = null
) : BaseMessageVH<VideoMessageModel>(view, null, onItemErrorClick, onSendIndicatorClick) {

    /**
     * The media view is cast as non-null, so a layout without this id fails when the holder is
     * built; the status, time and delivery views are nullable and every use of them is guarded
     * with ?.
     */
    private var image: CustomImageWithLoader = view.findViewById<View>(ru.tormevex.ui.R.id.image) as CustomImageWithLoader
    private var statusContainer: LinearLayout? = view.findViewById(R.id.linear_status_container)
    private var time: TextView? = view.findViewById(ru.tormevex.ui.R.id.time)
    private var deliveryReport: ImageView? = view.findViewById<View>(R.id.delivery_report) as ImageView?
    private var messageBg: ConstraintLayout = view.findViewById<View>(R.id.fl_msg_content) as ConstraintLayout

    private var mode: ChatDetailedMode? = null
    /**
     * Shared by every call to setTime; its time is overwritten on each bind, so no value carries
     * over between messages.
     */
    private val c: Calendar = Calendar.getInstance()

    init {
        // The lambdas read adapterPosition when the click happens, not when the holder was
        // created, so they report the row's current position.
        image.onDownloadClickListener = { onDownloadVideoMainContentClick?.invoke(adapterPosition) }
        image.onPlayVideoClickListener = { onPlayVideoClickListener?.invoke(adapterPosition) }
    }

    companion object {
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_video_message
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_video_message
    }

    override fun bindViewHolder(
        msgModel: VideoMessageModel,
        prevItem: AMessage?,
        mode: ChatDetailedMode,
        isSelected: Boolean
    ) {
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: VideoMessageModel) {
        image.getMainConteiner().setBackgroundResource(msgModel.getMsgBg())
        image.getMainConteiner().setPadding(0, 0, 0, 0)

        setImagePreview(msgModel)

        this.messageBg.setOnLongClickListener { v ->
            onMessageLongClick.invoke(v, adapterPosition, msgModel)
            true
        }

        // Pending outgoing messages hide both time and status, which matches setTime returning
        // early for the same case.
        if (msgModel.isIncoming() || msgModel.isSended()) {
            statusContainer?.setVisible()
            time?.setVisible()
        } else {
            time?.setGone()
            statusContainer?.setGone()
        }

        setTime(msgModel)
        showDeliveryStatus(msgModel)

        showUploadProgress(msgModel)

        showCompressProgress(msgModel)

        if (showUserName) {
            image.showUserName()
        }
    }


    fun updateCompressProgress(msg: AMessage) {
        // A null compression progress is shown as 0.
        image.updateProgressBar(msg.compressProgress ?: 0f)
    }

    private fun showCompressProgress(msgModel: VideoMessageModel) {
        // Runs after showUploadProgress in bindTo, so while a file is compressing its progress bar
        // and cancel button replace the buttons set there, and loadGroup is hidden.
        if (msgModel.isCompressingMediaFile()) {
            loadGroup?.setGone()
            image.showProgressBar(true, true)
            image.showCancelDownloadBtn(true)
            msgModel.thumbnail?.let {
                image.displayImage(it)
            }
        }
    }

    override fun updateUploadProgress(msgModel: VideoMessageModel) {
        showUploadProgress(msgModel)
    }


    private fun showUploadProgress(msgModel: VideoMessageModel) {
        // A null progress means no upload is being tracked, so the download button is offered.
        // Below 100 the bar shows the value, for example 42.5, over a blurred thumbnail, and
        // cancel is shown only for incoming messages. At 100 or more, play appears if the file at
        // content exists locally; otherwise download appears.
        msgModel.uploadProgress?.let { uploadProgress ->
            val uri: String? = msgModel.content
            if (uploadProgress < 100f) {
                image.showProgressBar(true)
                image.updateProgressBar(uploadProgress)
                image.showPlayPauseBtn(false)
                image.showCancelDownloadBtn(msgModel.isIncoming())
                image.showFileSizeContainer(true)
                image.showBlurryImage(msgModel.thumbnail)
            } else {
                if (uri != null && File(uri).exists()) {
                    image.showProgressBar(false)
                    image.showCancelDownloadBtn(false)
                    image.showPlayPauseBtn(true)
                } else {
                    image.showProgressBar(false)
                    image.showStartDownloadBtn(true)
                    image.showPlayPauseBtn(false)
                }
            }
        } ?: run {
            image.showProgressBar(false)
            image.showStartDownloadBtn(true)
            image.showPlayPauseBtn(false)
        }
    }

    private fun setImagePreview(msgModel: VideoMessageModel) {
        image.layout(0, 0, 0, 0)
        // Compressing messages get no preview here; showCompressProgress shows their thumbnail
        // instead.
        if (msgModel.mimeType == MessageContentTypeEnum.COMPRESSING_MEDIA.toString()) {
            return
        }

        try {
            val uri: String = msgModel.content ?: ""
            val isExist: Boolean = File(uri).exists()
            // Prefers a frame from the local video and falls back to the stored thumbnail file.
            // With neither, the preview and file size are left unset.
            if (isExist) {
                image.setThumbnailFromVideo(uri)

            } else if (msgModel.isThumbnailExists()) {
                image.setThumbnailFromThumbFile(msgModel.thumbnail!!, msgModel.direction)
            }

            if (isExist || msgModel.isThumbnailExists()) {
                val fileSize =
                    UtilFile.getFormattedFileSize(msgModel.mainContentFileSize ?: 0)
                image.setFileSize(fileSize)
            }

        } catch (e: Exception) {
            // Any failure while reading files or setting the preview is only logged, so the rest
            // of bindTo still runs.
            UtilsLog.e(
                VideoMessageVH::class.java.simpleName,
                "SetImagePreview ERROR: $e"
            )
        }
    }


    private fun setTime(msgModel: VideoMessageModel) {
        if (msgModel.isOutgoing() && !msgModel.isSended()) {
            return
        }

        // Uses the device's default time zone. For 9:05 the minute 5 is padded to 05, but the hour
        // is not padded, giving 9:05; 14:30 stays 14:30.
        c.timeInMillis = msgModel.timestamp

        val hour: String = c[Calendar.HOUR_OF_DAY].toString()
        var minute: String = c[Calendar.MINUTE].toString()

        if (minute.length == 1) {
            minute = "0$minute"
        }

        val sTime = "$hour:$minute"

        time?.let {
            it.text = sTime
        }
    }

    private fun showDeliveryStatus(msgModel: VideoMessageModel) {
        // Ticks appear only on sent outgoing messages. DISPLAYED shows ic_check_2, DELIVERED shows
        // ic_check_1, and any other status hides the icon.
        if (!msgModel.isSended()) {
            deliveryReport?.setGone()
            return
        }
        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            deliveryReport?.setGone()
            return
        }
        when (msgModel.deliveryStatus) {
            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_2)
                deliveryReport?.setVisible()
            }

            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_1)
                deliveryReport?.setVisible()
            }

            else -> deliveryReport?.setGone()
        }
    }
}
