/*
 * Drives one shared MediaPlayer from a stream of play, pause and seek actions, and reports
 * playback state for a given audio source. Actions pass through a conflated channel. A coroutine
 * launched by start combines each action with the player's prepared flag and with the action
 * before it. A change of source resets the player and prepares it asynchronously. Commands run
 * only once the player is prepared on an unchanged source, and getObservable polls the player
 * every 100 ms while its source is current and prepared.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.manager

import android.media.MediaPlayer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.*

class VoiceSmsManager {

    private var job = Job()
    // The context getter reads job each time, so the Job that start installs replaces the
    // cancelled one.
    private val scope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job
    }

    private val actionBroadcast = ConflatedBroadcastChannel<MediaAction>()
    private val actionFlow = actionBroadcast.asFlow()
    private val preparedBroadcast = ConflatedBroadcastChannel<Boolean>()
    private val preparedFlow = preparedBroadcast.asFlow()
    private val mediaPlayer: MediaPlayer

    init {
        mediaPlayer = MediaPlayer()
        // combine waits until both flows hold a value, so seeding true lets the first action pass
        // through at once.
        preparedBroadcast.offer(true)
        mediaPlayer.setOnPreparedListener {
            preparedBroadcast.offer(true)
        }
    }

    fun offer(action: MediaAction): Boolean {
        return actionBroadcast.offer(action)
    }

    fun start() {
        job = Job()
        scope.launch {
            // Pairs each action with the previous one so a change of dataSource can be detected
            flow {
                // Starting from an empty source means the first action with a non-empty source
                // counts as a source change.
                var actionPrev: MediaAction = MediaAction.Pause("")
                actionFlow
                    .combine(preparedFlow) { action, prepared ->
                        action to prepared
                    }
                    .collect { (action, prepared) ->
                        val prev = actionPrev
                        actionPrev = action
                        emit((prev to action) to prepared)
                    }
            }
                .collect { pair ->
                    val prevAction = pair.first.first
                    val action = pair.first.second
                    val prepared = pair.second
                    // Set dataSource if it changed
                    if (prevAction.dataSource != action.dataSource) {
                        // Publishing false makes combine re-emit the same action paired with
                        // itself. When the prepared listener later sends true, that pending action
                        // runs, so a Play that loads a new file still starts it.
                        preparedBroadcast.send(false)
                        mediaPlayer.reset()
                        // For an empty source the player stays reset and is never prepared.
                        if (action.dataSource.isNotEmpty()) {
                            mediaPlayer.setDataSource(action.dataSource)
                            mediaPlayer.prepareAsync()
                        }
                    }
                    // The prepared value was captured before any false sent in this pass, so the
                    // source check keeps commands away from a player that was just reset.
                    if (prepared && prevAction.dataSource == action.dataSource) {
                        when (action) {
                            is MediaAction.Play -> mediaPlayer.start()
                            is MediaAction.Pause -> mediaPlayer.pause()
                            is MediaAction.SeekTo -> {
                                // progress is a percentage, for example 25 with a 60000 ms
                                // duration seeks to 15000 ms.
                                val d = mediaPlayer.duration * (action.progress / 100.0)
                                mediaPlayer.seekTo(d.toInt())
                            }
                        }
                    }
                }
        }
    }

    fun stop() {
        // The player is paused only while the last prepared value is true.
        if (preparedBroadcast.valueOrNull == true) {
            mediaPlayer.pause()
        }
        // Only the collector stops; actions offered meanwhile are conflated, and the latest is
        // replayed on the next start.
        job.cancel()
    }

    fun release() {
        actionBroadcast.cancel()
        mediaPlayer.release()
    }

    /**
     * Subscribing on this observable postcondition is
     * [stop] and [start] methods of this manager
     * are should be called *manually*
     */
    fun getObservable(dataSource: String) = actionFlow
        .flatMapLatest { action ->
            if (action.dataSource != dataSource) {
                // Any action for another source reports this one as not playing.
                flowOf(AudioSmsEventListener.AudioSmsEvent(isPlaying = false))
            } else {
                preparedFlow.flatMapLatest { prepared ->
                    if (!prepared) {
                        flowOf(AudioSmsEventListener.AudioSmsEvent(isPlaying = false))
                    } else {
                        flow {
                            coroutineScope {
                                while (isActive) {
                                    // A duration of zero or less gives no usable ratio, so it
                                    // reports not playing.
                                    if (mediaPlayer.duration <= 0) {
                                        emit(AudioSmsEventListener.AudioSmsEvent(isPlaying = false))
                                    } else {
                                        val currentPosition = mediaPlayer.currentPosition
                                        // For example, position 3000 of 12000 gives 25. The
                                        // duration field carries the current position.
                                        val progress = currentPosition / mediaPlayer.duration.toFloat() * 100
                                        emit(
                                            AudioSmsEventListener.AudioSmsEvent(
                                                isPlaying = mediaPlayer.isPlaying,
                                                progress = progress,
                                                duration = currentPosition.toLong()
                                            )
                                        )
                                    }
                                    delay(100)
                                }
                            }
                        }
                    }
                }
            }
        }

    sealed class MediaAction {
        abstract val dataSource: String

        data class Play(override val dataSource: String) : MediaAction()

        data class Pause(override val dataSource: String) : MediaAction()

        data class SeekTo(
            override val dataSource: String,
            val progress: Float
        ) : MediaAction()
    }
}
