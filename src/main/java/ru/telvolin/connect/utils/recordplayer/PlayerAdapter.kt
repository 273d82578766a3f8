package ru.telvolin.connect.utils.recordplayer

interface PlayerAdapter {

	/**
	 * Load the media to play
	 * @param filePath Absolute path of the media file
	 */
	fun loadMedia(filePath: String)

	/**
	 * Release all the media player resource.
	 */
	fun release()

	/**
	 * Check if media player is playing
	 *
	 * @return true if it`s playing, vice versa.
	 */
	fun isPlaying(): Boolean

	/**
	 * Play the media file
	 */
	fun play()

	/**
	 * Reset the media player
	 */
	fun reset()

	/**
	 * Pause the media player, can call play() to resume
	 */
	fun pause()

	/**
	 * Reports the media duration and the initial position to the listener.
	 */
	fun initializeProgressCallback()

	/**
	 * Seek to any position of the media.
	 *
	 * @param position to place the playhead in the media resource.
	 */
	fun seekTo(position: Int)

	/**
	 * Playback rate multiplier, where 1.0 plays at normal speed.
	 */
	fun setSpeed(speed: Float)

	/**
	 * Moves the playhead ahead by a fixed step, and backward() moves it back.
	 */
	fun forward()

	fun backward()

	fun stop()
}
