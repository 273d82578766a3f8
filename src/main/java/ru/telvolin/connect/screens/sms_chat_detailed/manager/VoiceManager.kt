/*
 * Plays voice-message files through one MediaPlayer and reports a 0–100 progress value and the
 * playing state through two callbacks. Progress is polled: updateProgress reports, then reposts
 * itself every 100 ms while the player is playing. Pause, stop, release and completion remove the
 * pending post. isVoiceInPlayMode lives in the companion, so it is shared by every instance.
 * disableSpeakerPhone rebuilds the player for earpiece or loudspeaker output from currentFilePath,
 * keeping the saved position and speed.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler

import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.engine.EngineAudio

class VoiceManager {
    companion object {
        const val PLAYBACK_SPEED_1X = 1f
        const val PLAYBACK_SPEED_2X = 2f

        /** True while some voice message is playing; proximity changes matter only then. */
        var isVoiceInPlayMode = false
            private set
    }

    /**
     * Polling interval in milliseconds, about ten progress updates per second.
     */
    private val CURRENT_POSITION_UPDATER_DELAY = 100L
    private val handler = Handler()

    // One instance is posted and removed, so removeCallbacks really cancels pending updates
    private val progressUpdater = Runnable { updateProgress() }
    private var player: MediaPlayer? = MediaPlayer()
    private val audioManager = App.getActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Top of the progress scale; all percentages here run from 0 to this value.
     */
    private val HUNDGED_PROGRESS = 100.0f
    private var ZERO_PROGRESS = 0.0f
    private var playbackSpeed = PLAYBACK_SPEED_1X
    var currentFilePath: String? = null

    var progressListener: ((Float) -> Unit)? = null
    var playingListener: ((Boolean) -> Unit)? = null
    /**
     * Last percentage computed by updateProgress.
     */
    var progress = ZERO_PROGRESS

    /**
     * On completion: stop polling, report 100, switch EngineAudio out of call mode with the
     * speaker on, and report not playing.
     */
    init {
        player?.setOnCompletionListener {
            handler.removeCallbacks(progressUpdater)
            progressListener?.invoke(HUNDGED_PROGRESS)
            EngineAudio.enableCallMode(false)
            EngineAudio.enableSpeaker(true)
            isVoiceInPlayMode = false
            playingListener?.invoke(false)
        }
    }

    fun play(dataSource: String) {
        try {
            player?.run {
                // reset lets the player accept a new source whatever state it was left in; prepare
                // loads the file synchronously.
                reset()
                setDataSource(dataSource)
                prepare()
                setOnPreparedListener {
                    currentFilePath = dataSource
                    start()
                    updateProgress()
                    isVoiceInPlayMode = true
                    playingListener?.invoke(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On a failed load, polling stops and listeners hear that nothing is playing.
            handler.removeCallbacks(progressUpdater)
            isVoiceInPlayMode = false
            playingListener?.invoke(false)
        }
    }

    /**
     * Resumes the existing player from where pause left it, with no reset or reload; dataSource is
     * only recorded.
     */
    fun playAfterPause(dataSource: String) {
        try {
            player?.run {
                currentFilePath = dataSource
                start()
                updateProgress()
                isVoiceInPlayMode = true
                playingListener?.invoke(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun seekTo(position: Float) {
        player?.run {
            // Converts a percentage into milliseconds: a 30000 ms clip with position 50f seeks to
            // 15000.
            seekTo((duration * (position.toDouble() / HUNDGED_PROGRESS)).toInt())
        }
    }

    private fun updateProgress() {
        player?.run {
            if (this@VoiceManager.isPlaying) {
                // For example, 4500 ms into a 9000 ms clip gives 50f. The repost happens only
                // while playing, so the loop ends on its own after a pause.
                progress = (currentPosition.toFloat() / duration) * HUNDGED_PROGRESS
                progressListener?.invoke(progress)
                handler.postDelayed(progressUpdater, CURRENT_POSITION_UPDATER_DELAY)
            }
        }
    }

    fun setTrackingProgress(trackingProgress: Float) {
        player?.run {
            seekTo((duration * (trackingProgress.toDouble() / HUNDGED_PROGRESS)).toInt())
        }
    }

    /**
     * Returns 0 when there is no player or the query throws.
     */
    fun getCurrentPosition(): Long {
        var position: Long = 0
        try {
            player?.let {
                position = it.currentPosition.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return position
    }

    /**
     * Reports false instead of throwing when the player cannot be queried.
     */
    val isPlaying: Boolean get() {
        var isPlaying = false
        try {
            player?.let {
                isPlaying = it.isPlaying
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isPlaying
    }

    /**
     * pause keeps the position, so playAfterPause can continue from it.
     */
    fun pause() {
        try {
            handler.removeCallbacks(progressUpdater)
            player?.pause()
            isVoiceInPlayMode = false
            playingListener?.invoke(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * reset returns the player to its idle state, so playback needs play with a source again.
     */
    fun stop() {
        try {
            handler.removeCallbacks(progressUpdater)
            player?.reset()
            isVoiceInPlayMode = false
            playingListener?.invoke(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {
        try {
            // Clears every pending message on this handler, not just the progress updater.
            handler.removeCallbacksAndMessages(null)
            player?.release()
            isVoiceInPlayMode = false
            playingListener?.invoke(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The speed is stored even below Android M, where it is not applied, and disableSpeakerPhone
     * reuses it. When paused, the position is read before reset, and the prepared listener seeks
     * back to it and pauses.
     */
    fun setPlaybackSpeed(speed: Float) {
        try {
            player?.run {
                playbackSpeed = speed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!this@VoiceManager.isPlaying) {
                        val currentPosition = currentPosition
                        reset()
                        setDataSource(currentFilePath)
                        prepare()
                        playbackParams = playbackParams.setSpeed(speed)
                        setOnPreparedListener {
                            seekTo(currentPosition)
                            pause()
                        }
                    } else {
                        playbackParams = playbackParams.setSpeed(speed)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true routes audio to the earpiece (in-call mode, voice-call stream, speakerphone off); false
     * selects normal mode, the music stream and the loudspeaker. Nothing happens if player is
     * null.
     */
    fun disableSpeakerPhone(disable: Boolean) {
        UtilsLog.d(
            VoiceManager::class.java.simpleName,
            "disableSpeakerPhone: $disable, speaker enabled: \$${EngineAudio.isSpeakerEnabled()}, player position: ${player?.currentPosition}",
        )

        try {
            // Polling stops because the player it reads is about to be released.
            handler.removeCallbacks(progressUpdater)

            player?.run {
                // The position is taken before teardown, since it cannot be read from the released
                // player.
                val position = currentPosition
                player?.stop()
                player?.reset()
                player?.release()
                player = null // СРОЧНО ИСПРАВИТЬ!!! Неправильно устанавливать null при каждом переключении режима,
                // так как все вызовы, которые были до этого инициализированы для player поломятся

                if (disable) {
                    audioManager.mode = AudioManager.MODE_IN_CALL
                    audioManager.isSpeakerphoneOn = false
                } else {
                    audioManager.mode = AudioManager.MODE_NORMAL
                    audioManager.isSpeakerphoneOn = true
                }

                player = MediaPlayer()

                val streamType = if (disable) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC
                player?.setDataSource(currentFilePath)
                // Attributes are set before prepare so the new player uses the chosen stream.
                player?.setAudioAttributes(
                    AudioAttributes
                        .Builder()
                        .setLegacyStreamType(streamType)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                )

                player?.prepare()

                // Reapplies the stored speed so that, for example, a 2x choice survives the route
                // switch.
                player?.playbackParams = player?.playbackParams!!.setSpeed(playbackSpeed)

                player?.setOnPreparedListener {
                    player?.seekTo(position)
                    player?.start()
                    updateProgress()
                }

                // The new MediaPlayer has none of the listeners set in init, so the completion
                // handling is repeated here.
                player?.setOnCompletionListener {
                    handler.removeCallbacks(progressUpdater)
                    progressListener?.invoke(HUNDGED_PROGRESS)
                    EngineAudio.enableCallMode(false)
                    EngineAudio.enableSpeaker(true)
                    isVoiceInPlayMode = false
            playingListener?.invoke(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
