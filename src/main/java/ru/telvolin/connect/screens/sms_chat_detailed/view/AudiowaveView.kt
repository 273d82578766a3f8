/*
 * Shows one voice message in a chat: a waveform, a play/pause toggle, a download toggle, a
 * progress bar and a duration timer. Construction inflates the layout, reads the direction
 * attribute, styles the children from it, then wires the seek and click listeners; styling must
 * come after the attribute read because every color depends on the direction. The host supplies
 * the file with setVoiceFilePath, which also lets seek callbacks through. It then pushes playback
 * and download state back in through the bind, progress and show methods, and receives user
 * actions through the three callback properties.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_audiowave_for_chat_vh.view.*
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.utils.formatRecordAudioTime
import ru.telvolin.connect.utils.getAudioWaveDefaultBtnBg
import ru.telvolin.connect.utils.getAudioWaveDefaultBtnCircleBg
import ru.telvolin.connect.utils.getAudioWaveDefaultColor
import ru.telvolin.connect.utils.getAudioWaveProgressBarColor
import ru.telvolin.connect.utils.getAudioWaveResAttrs
import ru.telvolin.connect.utils.getAudioWaveTimerColor
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show
import ru.telvolin.waveform.WaveformView

class AudiowaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onPlayStopClickListener: (() -> Unit)? = null
    /**
     * Receives true when a drag on the waveform starts and false when it ends, each with the
     * waveform's progress value.
     */
    var onSeekListener: ((isStartTracking: Boolean, percentage: Float) -> Unit)? = null
    var onStartStopDownloadClickListener: (() -> Unit)? = null

    private var job: CompletableJob = SupervisorJob()

    /**
     * Stays null until setVoiceFilePath; while null, waveform drags reach no seek callback.
     */
    private var voiceFilepath: String? = null
    /**
     * Stays OUTGOING when the attribute set yields no typed array.
     */
    private var direction: MessageDirectionEnum = MessageDirectionEnum.OUTGOING

    init {
        // Must run before init because the synthetic child references resolve against this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_audiowave_for_chat_vh, this)
        init(context, attrs, defStyleAttr)
        setBtnListener()
    }

    fun changeButtonState() {
        with(tb_play_pause) {
            isChecked = !this.isChecked
        }
    }

    /**
     * Turns touch off, so drags are ignored until bindProgress turns it back on.
     */
    fun resetWaveform() {
        voice_waveform.progress = 0f
        tb_play_pause.isChecked = false
        voice_waveform.isTouchable = false
    }

    /**
     * Only the row that is current and playing gets a checked toggle; e.g. adapterPosition 3 with
     * currentPosition 3 and isPlaying true is checked, while currentPosition 5 unchecks it.
     * prevPosition takes no part.
     */
    fun bindEvent(prevPosition: Int, currentPosition: Int, adapterPosition: Int, isPlaying: Boolean) {
        if (adapterPosition == currentPosition && isPlaying) {
            tb_play_pause.isChecked = true
        } else if (adapterPosition == currentPosition && isPlaying.not()) {
            tb_play_pause.isChecked = false
        } else {
            tb_play_pause.isChecked = false
        }
    }

    fun bindProgress(progress: Float) {
        // Receiving any progress also makes the waveform draggable.
        voice_waveform.progress = progress
        voice_waveform.isTouchable = true
    }

    fun setTouchable(touchable: Boolean) {
        voice_waveform.isTouchable = touchable
    }

    fun showProgressBar(show: Boolean) {
        progress_bar.show(show)
    }

    fun updateProgressBar(progress: Float) {
        // Values up to 1 show an indeterminate bar, e.g. 0.5, while 40 shows a fixed 40; the value
        // is truncated to an Int.
        progress_bar.isIndeterminate = progress <= 1f
        // The animated setProgress overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progress_bar.setProgress(progress.toInt(), true)
        } else {
            progress_bar.progress = progress.toInt()
        }
    }

    fun showCancelDownloadBtn(show: Boolean) {
        btn_download.show(show)
        // The checked state selects the cancel look of the switcher background;
        // showStartDownloadBtn sets the unchecked look.
        btn_download.isChecked = true
    }

    fun showStartDownloadBtn(show: Boolean) {
        btn_download.show(show)
        btn_download.isChecked = false
    }

    fun showPlayPauseBtn(show: Boolean) {
        tb_play_pause.show(show)
    }

    /**
     * The download button is left as it is.
     */
    fun hideControlBlock() {
        progress_bar.setGone()
        tb_play_pause.setGone()
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        inflateAttrs(attrs)
        initViews()
        initSeekListener()
    }

    private fun inflateAttrs(attrs: AttributeSet?) {
        // Index 0 is read as an Int with default 0 and mapped through valueOf; if that returns
        // null, the !! throws while the view is being constructed.
        context.getAudioWaveResAttrs(attrs)?.let { ta ->
            direction = ta.getInt(0, 0)
                .let { MessageDirectionEnum.valueOf(it) }!!
            ta.recycle()
        }
    }

    private fun initViews() {
        tv_timer.setTextColor(context.getAudioWaveTimerColor(direction))
        // Incoming messages get a gray dot and the light download switcher, and any other
        // direction gets a white dot and the dark one.
        if (direction == MessageDirectionEnum.INCOMING) {
            tv_timer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_wave_dot_gray, 0)
            btn_download.background = UtilResources.getDrawable(R.drawable.switcher_start_stop_download)
        } else {
            tv_timer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.audio_wave_dot_white, 0)
            btn_download.background = UtilResources.getDrawable(R.drawable.switcher_start_stop_download_dark_bluebery)
        }

        voice_waveform.waveColor = context.getAudioWaveDefaultColor(direction)
        v_circle.background = context.getAudioWaveDefaultBtnCircleBg(direction)
        tb_play_pause.background = context.getAudioWaveDefaultBtnBg(direction)

        voice_waveform.expansionAnimated = false

        progress_bar.progressDrawable = context.getAudioWaveProgressBarColor(direction)
        progress_bar.indeterminateDrawable = context.getAudioWaveProgressBarColor(direction)
    }

    private fun initSeekListener() {
        voice_waveform.setOnProgressListener(object : CustomProgressListener {

            override fun onStartTracking(progress: Float) {
                voiceFilepath?.let { _ ->
                    this@AudiowaveView.onSeekListener?.invoke(true, progress)
                }
            }

            override fun onStopTracking(progress: Float) {
                voiceFilepath?.let { _ ->
                    this@AudiowaveView.onSeekListener?.invoke(false, progress)
                }
            }
        })
    }

    private fun setBtnListener(enableListener: Boolean = true) {
        with(tb_play_pause) {
            // The toggle is flipped before the callback runs, so the callback already sees the new
            // checked state.
            setOnClickListener {
                changeButtonState()
                onPlayStopClickListener?.invoke()
            }
        }

        with(btn_download) {
            setOnClickListener {
                onStartStopDownloadClickListener?.invoke()
            }
        }

    }


    fun setVoiceFilePath(voiceFilepath: String) {
        this.voiceFilepath = voiceFilepath
        // The timer text is set only inside the callback given to setFile, from the waveform's
        // duration.
        voice_waveform.setFile(
            voiceFilepath) {
            setAudioLength(voice_waveform.duration)
        }
    }

    private fun setAudioLength(duration: Long) {
        // The Long duration is turned into display text by formatRecordAudioTime.
        tv_timer.text = duration.formatRecordAudioTime()
    }

}
