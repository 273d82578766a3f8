/*
 * Binds image messages in the detailed chat list, using separate incoming and outgoing layouts.
 * Views are looked up once in init. Each bind then picks a local file or a remote link for the
 * preview, shows the formatted size and rebinds the click handlers. It also sets the time and
 * delivery-check visibility from the message's direction and sent state. The image view gets the
 * message model before its upload progress and any empty placeholder are drawn, and
 * updateUploadProgress repeats only that step.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import java.util.Calendar
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.UtilFile
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.ui.customviews.base.chat.CustomImageWithLoader
import ru.telvolin.connect.utils.getMsgBgColor
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isOutgoing
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class ImageMessageVH(
    val view: View,

    /**
     * Callback for handle sms or mms item click
     */
    val onMessageClick: (ImageMessageModel, Int) -> Unit,
    /**
     * Callback for handle long click to select item
     */
    val onMessageLongClick: (view: View, position: Int, selectedItem: AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onDownloadFullImageClick: ((position: Int) -> Unit)? = null
) : BaseMessageVH<ImageMessageModel>(view, null, onItemErrorClick, onSendIndicatorClick) {

    companion object {
        @LayoutRes
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_image_message

        @LayoutRes
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_image_message
    }

    private lateinit var image: CustomImageWithLoader

    /**
     * Nullable, and every use goes through a safe call, so a layout that lacks these ids still
     * binds.
     */
    private var statusContainer: LinearLayout? = null
    private var time: TextView? = null
    private var deliveryReport: ImageView? = null

    private lateinit var messageBg: ConstraintLayout

    private val calendar = Calendar.getInstance()

    private var mode: ChatDetailedMode? = null

    init {
        image = view.findViewById(ru.tormevex.ui.R.id.image)

        statusContainer = view.findViewById(R.id.linear_status_container)
        time = view.findViewById(ru.tormevex.ui.R.id.time)
        deliveryReport = view.findViewById(R.id.delivery_report)

        messageBg = view.findViewById(R.id.fl_msg_content)

        // The listener reads adapterPosition when tapped, not at bind time, and it does nothing
        // when no download callback was supplied.
        image.onDownloadClickListener = {
            onDownloadFullImageClick?.invoke(adapterPosition)
        }
    }

    override fun bindViewHolder(msgModel: ImageMessageModel, prevItem: AMessage?, mode: ChatDetailedMode, isSelected: Boolean) {
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: ImageMessageModel) {
        image.getTitle().setBackgroundResource(msgModel.getMsgBgColor())

        // The flag is computed first but acted on only at the end, after the image view holds this
        // model, so the placeholder is drawn for the current message.
        val setImage = setImagePreview(msgModel)
        setFileSize(msgModel)

        // The listeners are set again on every bind so they capture this model, not the one the
        // recycled row showed last.
        messageBg.setOnLongClickListener {
            onMessageLongClick(it, adapterPosition, msgModel)
            true
        }
        messageBg.setOnClickListener {
            onMessageClick(msgModel, adapterPosition)
        }

        // Unsent outgoing messages hide both time and status, and setTime below also skips them,
        // so any old text stays hidden.
        if (msgModel.isIncoming() || msgModel.isSended()) {
            statusContainer?.setVisible()
            time?.setVisible()
        } else {
            time?.setGone()
            statusContainer?.setGone()
        }

        setTime(msgModel)
        showDeliveryStatus(msgModel)
        image.msgModel = msgModel
        image.showUploadProgress()

        if (setImage) image.displayEmptyImage()
        if (showUserName) image.showUserName()
    }

    override fun updateUploadProgress(msgModel: ImageMessageModel) {
        image.msgModel = msgModel
        image.showUploadProgress()
    }

    private fun setImagePreview(msgModel: ImageMessageModel): Boolean {
        var needDisplayEmptyImage = false

        // Collapses the view's bounds to zero before the new image is applied.
        image.layout(0, 0, 0, 0)

        // A value that is not a full link is treated as a local path. The full file wins over the
        // thumbnail, an empty or missing path falls through to null, and a full link goes straight
        // to displayImage without ever requesting the placeholder.
        if(!UtilFormatLink.isFullLink(msgModel.content)){
            image.showFrameLoader(false)
            val fullFile = msgModel.content?.takeIf { it.isNotEmpty() }?.let { File(msgModel.content) }
            val noFullFile = msgModel.thumbnail?.takeIf { it.isNotEmpty() }?.let { File(msgModel.thumbnail) }
            val hasFullFile = fullFile?.exists() == true
            val hasThumbFile = noFullFile?.exists() == true
            val imagePath = when {
                fullFile?.exists() == true -> fullFile.absolutePath
                noFullFile?.exists() == true -> noFullFile.absolutePath
                else -> null
            }
            // With the full file missing and the thumbnail present, an incoming message shows the
            // thumbnail and returns false. An outgoing one still sets the thumbnail but also
            // returns true.
            if (imagePath == null || (!hasFullFile && hasThumbFile && msgModel.direction == MessageDirectionEnum.OUTGOING)) {
                needDisplayEmptyImage = true
            }
            imagePath?.let { image.setImagePath(it, hasFullFile) }
        } else {
            image.displayImage(msgModel.content)
        }
        return needDisplayEmptyImage
    }

    private fun setFileSize(msgModel: ImageMessageModel) {
        // A null size is shown as zero bytes.
        val bytes = msgModel.mainContentFileSize ?: 0L
        image.setFileSize(UtilFile.getFormattedFileSize(bytes))
    }

    private fun setTime(msgModel: ImageMessageModel) {
        if (msgModel.isOutgoing() && !msgModel.isSended()) return

        calendar.timeInMillis = msgModel.timestamp

        // The hour is unpadded on a 24-hour clock and the minutes are padded to two digits, e.g.
        // 09:05 gives 9:05 and 14:30 gives 14:30.
        val hour = calendar[Calendar.HOUR_OF_DAY].toString()

        var minutes = calendar[Calendar.MINUTE].toString()
        if (minutes.length == 1) minutes = "0$minutes"

        val timeText = "$hour:$minutes"
        time?.text = timeText
    }

    private fun showDeliveryStatus(msgModel: ImageMessageModel) {
        // Only sent outgoing messages show a check. Every other path hides the icon explicitly so
        // a recycled row never keeps a stale check.
        if (!msgModel.isSended()) {
            deliveryReport?.setGone()
            return
        }
        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            deliveryReport?.setGone()
            return
        }

        // DELIVERED shows ic_check_1, DISPLAYED shows ic_check_2, and any other status hides the
        // icon.
        when (msgModel.deliveryStatus) {
            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_1)
                deliveryReport?.setVisible()
            }
            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_2)
                deliveryReport?.setVisible()
            }
            else -> deliveryReport?.setGone()
        }
    }
}
