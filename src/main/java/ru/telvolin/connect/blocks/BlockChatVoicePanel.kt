/*
 * Controls a voice message playback panel with a play/pause toggle, a timer, a speed toggle and a
 * close button. Clicks go out through the nullable callbacks. The host sends state back in through
 * setPlay, setProgress, resetSpeedBtn and setSenderName.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import ru.telvolin.connect.R
import ru.telvolin.connect.utils.formatRecordAudioTime

class BlockChatVoicePanel(val blockView: View) : ABlock(blockView) {
    private val playPauseBtn: ToggleButton = blockView.findViewById(R.id.tb_voice_panel_play_pause)
    private val userName: TextView = blockView.findViewById(R.id.tv_voice_panel_username)
    private val tvTimer: TextView = blockView.findViewById(R.id.tv_voice_panel_timer)
    private val speedBtn: ToggleButton = blockView.findViewById(R.id.tb_voice_panel_speed)
    private val close: ImageView = blockView.findViewById(R.id.iv_voice_panel_close)

    private var isPlaying = false
    private var source = ""
    var onPlayStopButtonClick: ((String, Boolean)-> Unit)? = null
    var onSpeedButtonClick: ((Float)-> Unit)? = null
    var onCloseButtonClick: (()-> Unit)? = null
    var chatUserName = ""
    var isHidden = true

    init {
        with(playPauseBtn) {
            setOnClickListener {
                // Passes the playing state last set by setPlay, not the toggle's own checked
                // state, so the host decides whether to start or stop.
                onPlayStopButtonClick?.invoke(source, isPlaying)
            }
        }
        with(speedBtn) {
            // Checked means double speed (2.0f) and unchecked means normal speed (1.0f).
            setOnCheckedChangeListener { buttonView, isChecked ->
                onSpeedButtonClick?.invoke(
                    if (isChecked) 2.0f
                    else 1.0f
                )
            }
        }
        with(close) {
            setOnClickListener {
                onCloseButtonClick?.invoke()
            }
        }
    }

    fun setPlay(show: Boolean) {
        isPlaying = show
        playPauseBtn.isChecked = show
    }

    fun setProgress(currentPosition: Long) {
        tvTimer.text = currentPosition.formatRecordAudioTime()
    }

    fun resetSpeedBtn() {
        // The listener is removed first so that unchecking here does not fire onSpeedButtonClick.
        // A listener that does the same thing is then attached again.
        speedBtn.setOnCheckedChangeListener(null)
        speedBtn.isChecked = false
        speedBtn.setOnCheckedChangeListener{ buttonView, isChecked ->
            if (isChecked) {
                onSpeedButtonClick?.invoke(2.0f)
            } else {
                onSpeedButtonClick?.invoke(1.0f)
            }
        }
    }

    fun setSenderName(name: String?) {
        // A null name leaves the previous name shown. Other names are trimmed, so " abc " becomes
        // "abc".
        if (null != name) {
            userName.text = name.trim()
        }
    }
}
