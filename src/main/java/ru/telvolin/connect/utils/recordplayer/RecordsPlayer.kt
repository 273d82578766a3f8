/*
 * Plays one local audio file through a lazily built ExoPlayer and reports duration, position and
 * state changes to an optional StateListener. play() reports the duration and a zero position,
 * starts playback, then starts a single-thread scheduler that posts the current duration and
 * position to the UI thread every 300 ms while playing. reset() and release() shut that scheduler
 * down. At the end of the media, the player listener reports completion and rewinds to the start,
 * paused.
 */
package ru.telvolin.connect.utils.recordplayer

import android.net.Uri
import android.os.Build
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import ru.telvolin.connect.application.App
import ru.telvolin.connect.utils.runOnUiThread

class RecordsPlayer : PlayerAdapter {

	/**
	 * The player and its listener are built on first access, so any member touching mp, release()
	 * included, creates it if it does not exist yet.
	 */
	val mp by lazy {
		val mp =
			SimpleExoPlayer.Builder(App.getContext()).build()

		mp.addListener(object: Player.EventListener {
			override fun onTimelineChanged(timeline: Timeline, reason: Int) {
				println(timeline.periodCount)
			}

			// The scheduler keeps running after the end is reached, but its ticks report nothing
			// because the player is paused. The rewind to 0 makes the next play() start over.
			override fun onPlaybackStateChanged(state: Int) {
				if (state == Player.STATE_ENDED) {
					stateListener?.onCompleted()
					mp.pause()
					mp.seekTo(0L)
				}
			}
		})

		mp
	}

	var stateListener: StateListener? = null

	private var executor: ScheduledExecutorService? = null

	private var positionUpdateTask: (() -> Unit)? = null

	override fun loadMedia(file: String) {

		val mediaItem = MediaItem.fromUri(Uri.fromFile(File(file)))
		// prepare loads asynchronously, so the duration read by play() right after may not be
		// known yet.
		mp.setMediaItem(mediaItem)
		mp.prepare()
	}

	override fun release() {
		// false skips the zero-position report, since the player is being torn down.
		stopUpdatingPosition(false)
		mp.release()
	}

	override fun isPlaying() :Boolean {
		return mp.isPlaying
	}

	override fun play() {
		// Repeated play() calls while already playing do nothing.
		if (!mp.isPlaying) {
			initializeProgressCallback()
			mp.play()
			stateListener?.onStateChanged(State.PLAYING)
			startUpdatingPosition()
		}
	}

	/**
	 * Reset the media player
	 */
	override fun reset() {
		mp.stop()
		stateListener?.onStateChanged(State.RESET)
		stopUpdatingPosition(true)
	}

	override fun pause() {
		// The scheduler survives pause. Its ticks skip reporting while not playing, and the next
		// play() keeps the existing executor.
		mp.pause()
		stateListener?.onStateChanged(State.PAUSED)
	}

	override fun initializeProgressCallback() {
		val duration = mp.duration
		stateListener?.onDurationChanged(duration.toInt())
		stateListener?.onPositionChanged(0)
	}

	override fun seekTo(position: Int) {
		mp.seekTo(position.toLong())
	}

	/**
	 * While an executor runs, the position is already being updated and a second call does
	 * nothing; stopUpdatingPosition clears it.
	 */
	private fun startUpdatingPosition() {
		// A non-null executor means updates are already scheduled, so a second start would
		// otherwise add a second thread.
		if (executor != null) return
		executor  = Executors.newSingleThreadScheduledExecutor()

		if (positionUpdateTask == null) {
			positionUpdateTask = { updateProgressCallbackTask() }
		}

		// With zero initial delay the first tick runs immediately. Ticks run on the executor's own
		// thread, hence runOnUiThread in the task.
		executor?.scheduleAtFixedRate(
			positionUpdateTask,
			0,
			POSITION_REFRESH_INTERVAL,
			TimeUnit.MILLISECONDS
		)
	}

	private fun stopUpdatingPosition(resetPosition: Boolean) {
		// Nulling the executor lets the next play() create a fresh one after a reset.
		executor?.shutdownNow()
		executor = null
		positionUpdateTask = null
		if (resetPosition) {
			stateListener?.onPositionChanged(0)
		}
	}

	private fun updateProgressCallbackTask() {
		val mp = mp
		// isPlaying is checked again on the UI thread, so a tick queued just before a pause or the
		// end reports nothing.
		runOnUiThread {
			if (mp.isPlaying) {
				stateListener?.onDurationChanged(mp.contentDuration.toInt())
				stateListener?.onPositionChanged(mp.currentPosition.toInt())
			}
		}
	}

	/**
	 * Below API level 23 the requested speed is ignored.
	 */
	override fun setSpeed(speedValue: Float) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mp.setPlaybackParameters(PlaybackParameters(speedValue))
		}
	}

	/**
	 * Example: in a 60,000 ms file at 50,000 ms, dest 65,000 passes the end, so it seeks to and
	 * reports 60,000. At 10,000 ms it seeks to 25,000.
	 */
	override fun forward() {
		val mp = mp
		val currPos = mp.currentPosition
		val dest = currPos + FORWARD_INTERVAL
		if (dest <= mp.duration) {
			mp.seekTo(dest)
			stateListener?.onPositionChanged(currPos.toInt() + FORWARD_INTERVAL)
		} else {
			mp.seekTo(mp.duration)
			stateListener?.onPositionChanged(mp.duration.toInt())
		}
	}

	override fun backward() {
		val mp = mp
		val currPos = mp.currentPosition
		val dest = currPos - BACKWARD_INTERVAL
		// Example: at 10,000 ms, dest is -5,000, so it seeks to and reports 0. At 20,000 ms it
		// reports 5,000.
		if (dest >= 0) {
			mp.seekTo(dest)
			stateListener?.onPositionChanged(currPos.toInt() - BACKWARD_INTERVAL)
		} else {
			mp.seekTo(0)
			stateListener?.onPositionChanged(0)
		}
	}

	override fun stop() {
		reset()
	}

	companion object {
		const val POSITION_REFRESH_INTERVAL = 300L // ms
		/**
		 * Both jump sizes are in milliseconds, i.e. 15 seconds.
		 */
		const val FORWARD_INTERVAL = 15000
		const val BACKWARD_INTERVAL = 15000
	}
}
