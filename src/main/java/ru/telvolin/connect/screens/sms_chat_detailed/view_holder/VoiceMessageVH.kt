/*
 * Binds a voice message into a chat list row and forwards the row's waveform events to callbacks
 * supplied by the caller. Each bind stores the mode and then runs the base bind. bindTo then sets
 * the audio file path, the long-click handler, the title, the time, the delivery icon and which of
 * the progress, download and play controls show. Public methods such as setProgress and
 * bindClickPosition let the caller update the waveform of an already bound row during playback.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import java.util.Calendar
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.view.AudiowaveView
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

/**
 * The base class receives null for its long-click callback. Long clicks are handled here through
 * messageBg instead, so the callback also receives the bound VoiceMessageModel.
 */
class VoiceMessageVH(
    view: View,
    onMessageLongClick: (View, Int, AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onPlayStopClickListener: ((position: Int, isRemoved: Boolean) -> Unit)? = null,
    onSeekListener: ((fromUser: Boolean, progress: Float) -> Unit)? = null,
    onStartStopDownloadClickListener: ((position: Int) -> Unit)? = null,
) : BaseMessageVH<VoiceMessageModel>(view, null, onItemErrorClick, onSendIndicatorClick) {

    /**
     * Set in bindViewHolder before the base bind runs.
     */
    private var mode: ChatDetailedMode? = null
    private val voiceAudiowave: AudiowaveView = view.findViewById(R.id.voice_audiowave)
    private val messageBg: ConstraintLayout = view.findViewById(R.id.fl_msg_content)
    private val timeRight: TextView? = view.findViewById(R.id.time_right)
    private val deliveryReportRight: ImageView? = v.findViewById(R.id.delivery_report_right)
    private val title: TextView = v.findViewById(ru.tormevex.ui.R.id.title)
    val onMessageLongClick = onMessageLongClick

    init {
        // adapterPosition is read when the click happens, not when the row is bound, so a recycled
        // row reports its current position. isRemoved is always passed as false here.
        voiceAudiowave.onPlayStopClickListener = {
            onPlayStopClickListener?.invoke(adapterPosition, false)
        }

        voiceAudiowave.onStartStopDownloadClickListener = {
            onStartStopDownloadClickListener?.invoke(adapterPosition)
        }

        voiceAudiowave.onSeekListener = { fromUser, progress ->
            onSeekListener?.invoke(fromUser, progress)
        }
    }

    override fun bindViewHolder(msgModel: VoiceMessageModel, prevItem: AMessage?, mode: ChatDetailedMode, isSelected: Boolean) {
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: VoiceMessageModel) {
        // The file path is given to the waveform only once uploadProgress is exactly 100f. A null
        // or partial progress leaves whatever path the row already had.
        if (msgModel.uploadProgress != null && msgModel.uploadProgress == 100f) {
            voiceAudiowave.setVoiceFilePath(msgModel.content)
        }

        // The listener is replaced on every bind so it captures the current message. Returning
        // true consumes the long click.
        messageBg.setOnLongClickListener {
            onMessageLongClick.invoke(it, adapterPosition, msgModel)
            true
        }
        if (msgModel.isSended()) {
            timeRight?.setVisible()
        } else {
            timeRight?.setGone()
        }
        setTitle(msgModel.contentTitle)
        setTime(msgModel)
        showDeliveryStatus(msgModel)
        showUploadProgress(msgModel)
        checkSendStatus(msgModel)
    }

    /**
     * Lets the caller refresh only the progress controls without a full rebind.
     */
    override fun updateUploadProgress(msgModel: VoiceMessageModel) {
        showUploadProgress(msgModel)
    }

    fun bindClickPosition(prevPosition: Int, currentPosition: Int, isPlaying: Boolean) {
        // Passes this row's own position along with the previous and current positions, so the
        // waveform can compare them against itself.
        voiceAudiowave.bindEvent(prevPosition, currentPosition, adapterPosition, isPlaying)
    }

    fun setProgress(progress: Float) {
        voiceAudiowave.bindProgress(progress)
    }

    fun setTouchable(value: Boolean) {
        voiceAudiowave.setTouchable(value)
    }

    fun changeButtonState() {
        voiceAudiowave.changeButtonState()
    }

    fun resetWaveform() {
        voiceAudiowave.resetWaveform()
    }

    private fun checkSendStatus(msgModel: VoiceMessageModel) {
        when (msgModel.deliveryStatus) {
            // Only FORBIDDEN hides the control block. Other statuses do not restore it here.
            RcsDeliveryStatusEnum.FORBIDDEN -> {
                voiceAudiowave.hideControlBlock()
            }
            else -> {}
        }
    }

    /**
     * For example, an incoming message at 40f shows the progress bar and the cancel button. A
     * message at 100f whose content file exists shows play. A null progress, or a path with no
     * file, shows the start-download button.
     */
    private fun showUploadProgress(msgModel: VoiceMessageModel) {
        val uploadProgress = msgModel.uploadProgress
        if (uploadProgress != null) {
            when {
                (msgModel.direction == MessageDirectionEnum.INCOMING && uploadProgress < 100) -> {
                    voiceAudiowave.showProgressBar(uploadProgress < 100)
                    voiceAudiowave.showCancelDownloadBtn(uploadProgress < 100)
                    voiceAudiowave.showPlayPauseBtn(false)
                }

                (msgModel.content != null && File(msgModel.content.orEmpty()).exists()) -> {
                    voiceAudiowave.showProgressBar(false)
                    voiceAudiowave.showCancelDownloadBtn(false)
                    voiceAudiowave.showPlayPauseBtn(true)
                }

                else -> {
                    voiceAudiowave.showProgressBar(false)
                    voiceAudiowave.showStartDownloadBtn(true)
                    voiceAudiowave.showPlayPauseBtn(false)
                }
            }
        } else {
            voiceAudiowave.showProgressBar(false)
            voiceAudiowave.showStartDownloadBtn(true)
            voiceAudiowave.showPlayPauseBtn(false)
        }
    }


    private fun setTitle(value: String?) {
        if (value.isNullOrEmpty()) {
            title.setGone()
        } else {
            title.setVisible()
            // Surrounding whitespace is trimmed only for display.
            title.text = value.trim()
        }
    }

    /**
     * One Calendar is shared by every bind of this row. It uses the device's default time zone.
     */
    private val c = Calendar.getInstance()
    private fun setTime(msgModel: VoiceMessageModel) {
        // Unsent messages keep whatever text the row last showed, but bindTo hides timeRight for
        // them.
        if (!msgModel.isSended()) { // если сообщение не отпралвенное - не устанавливаем время
            return
        }
        c.timeInMillis = msgModel.timestamp
        val hour = c.get(Calendar.HOUR_OF_DAY).toString()
        var minutes = c.get(Calendar.MINUTE).toString()
        // Only minutes are padded. 9:05 becomes "9:05" and 14:07 becomes "14:07", while the hour
        // is never padded.
        if (minutes.length == 1) {
            minutes = "0$minutes"
        }
        val time = "$hour:$minutes"
        timeRight?.text = time
    }

    /**
     * The check icon appears only for sent outgoing messages: one check for DELIVERED and two for
     * DISPLAYED. Every other case hides it.
     */
    private fun showDeliveryStatus(msgModel: VoiceMessageModel) {
        if (!msgModel.isSended()) {
            deliveryReportRight?.setGone()
            return
        }
        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            deliveryReportRight?.setGone()
            return
        }
        when (msgModel.deliveryStatus) {
            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReportRight?.setImageResource(R.drawable.ic_check_1)
                deliveryReportRight?.setVisible()
            }
            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReportRight?.setImageResource(R.drawable.ic_check_2)
                deliveryReportRight?.setVisible()
            }
            else -> deliveryReportRight?.setGone()
        }
    }

    companion object {
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_voice_message
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_voice_message
    }
}
