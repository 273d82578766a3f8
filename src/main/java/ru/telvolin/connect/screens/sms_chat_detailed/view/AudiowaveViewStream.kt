/*
 * Shows a voice message as a waveform, timer and play/pause toggle, coloured by the message
 * direction read from XML attributes. User actions (toggling, releasing a seek) become
 * VoiceSmsManager.MediaAction values sent through voiceMangerBridge. Playback state comes back as
 * a Flow collected on the main thread, which updates the toggle, progress and timer. Collection is
 * tied to window attachment: detaching cancels the job, and reattaching creates a new one and
 * collects the stored flow again.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_audiowave_for_chat_vh.view.*
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.screens.sms_chat_detailed.manager.AudioSmsEventListener
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceSmsManager
import ru.telvolin.connect.utils.formatRecordAudioTime
import ru.telvolin.connect.utils.getAudioWaveDefaultBtnBg
import ru.telvolin.connect.utils.getAudioWaveDefaultBtnCircleBg
import ru.telvolin.connect.utils.getAudioWaveDefaultColor
import ru.telvolin.connect.utils.getAudioWaveResAttrs
import ru.telvolin.connect.utils.getMediaAction

class AudiowaveViewStream @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaPlayerEventsInterface {

    var voiceMangerBridge: ((VoiceSmsManager.MediaAction) -> Unit)? = null
        set(value) {
            field = value
            // Assigning a bridge also installs the toggle listener; until then, toggling sends
            // nothing.
            setBtnListener()
        }
    /**
     * Replaced in onAttachedToWindow once cancelled, so it is a var.
     */
    private var job: CompletableJob = SupervisorJob()
    // The getter reads the current job, so launches use the job that onAttachedToWindow created.
    private val scope: CoroutineScope
        get() = CoroutineScope(Dispatchers.Main + job)
    /**
     * Kept so that onAttachedToWindow can restart collection of the same flow.
     */
    private var events: Flow<AudioSmsEventListener>? = null

    private var voiceFilepath: String? = null
    private var direction: MessageDirectionEnum = MessageDirectionEnum.OUTGOING

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_audiowave_for_chat_vh, this)
        init(context, attrs, defStyleAttr)
    }

    override fun setMediaFlowEvents(event: Flow<AudioSmsEventListener>) {
        // One flow at a time: the previous message's collector stops. A view bound while detached
        // (a recycled one) starts collecting when it is attached.
        events = event
        job.cancelChildren()
        scope.launch {
            event.collect {
                // The listener is removed while isChecked is set, so a state pushed by the manager
                // is not sent back to it as a new play or pause action.
                setBtnListener(false)
                tb_play_pause.isChecked = it.isPlaying
                setBtnListener(true)
                it.progress?.let { voice_waveform.setProgress(it) }
                // Seeking is possible only while events carry a progress value.
                voice_waveform.setTouchable(it.progress != null)
                it.duration?.let { duration -> setAudioLength(duration) }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only onDetachedFromWindow cancels the job, so a first attach keeps the original job and
        // does not collect twice.
        if (job.isCancelled) {
            job = SupervisorJob()
            events?.let { setMediaFlowEvents(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancel()
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Must run before initViews, because the colours and backgrounds depend on direction.
        inflateAttrs(attrs)
        initViews()
        initSeekListener()
    }

    private fun inflateAttrs(attrs: AttributeSet?) {
        context
            .getAudioWaveResAttrs(attrs)
            ?.apply {
                // The first attribute, defaulting to 0, must map to a MessageDirectionEnum entry;
                // otherwise the non-null assertion throws during construction.
                direction = getInt(0, 0)
                    .let { MessageDirectionEnum.valueOf(it)!! }
                recycle()
            }
    }

    private fun initViews() {
        tv_timer.setTextColor(context.getAudioWaveDefaultColor(direction))
        voice_waveform.setWaveColor(context.getAudioWaveDefaultColor(direction))
        v_circle.background = context.getAudioWaveDefaultBtnCircleBg(direction)
        tb_play_pause.background = context.getAudioWaveDefaultBtnBg(direction)
    }

    private fun initSeekListener() {
        voice_waveform.setOnProgressListener(object : CustomProgressListener {
            override fun onStopTracking(progress: Float) {
                // A seek is sent only when tracking ends and only after a file path has been set.
                voiceFilepath?.let {
                    voiceMangerBridge?.invoke(
                        VoiceSmsManager.MediaAction.SeekTo(
                            it,
                            progress
                        )
                    )
                }
            }
        })
    }

    internal fun setBtnListener(enableListener: Boolean = true) =
        tb_play_pause.setOnCheckedChangeListener(
            if (enableListener) {
                { _, isChecked -> onPlayPauseBtnClicked(isChecked) }
            } else {
                null
            }
        )

    fun setVoiceFilePath(voiceFilepath: String) {
        this.voiceFilepath = voiceFilepath
        // The timer shows the file's own duration once the waveform has loaded it; later events
        // with a duration overwrite it.
        voice_waveform.setFile(voiceFilepath) {
            setAudioLength(voice_waveform.getDuration())
        }
    }

    internal fun setAudioLength(duration: Long) {
        tv_timer.text = duration.formatRecordAudioTime()
    }

    private fun onPlayPauseBtnClicked(checked: Boolean) {
        // The toggle requires a path to have been set through setVoiceFilePath first.
        voiceMangerBridge?.invoke(checked.getMediaAction(voiceFilepath!!))
    }
}
