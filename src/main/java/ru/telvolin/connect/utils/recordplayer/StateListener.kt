package ru.telvolin.connect.utils.recordplayer

/**
 * Interface definition for a callback to be invoked to communicate some info
 * and status updates between the media player and the user.
 */
interface StateListener {

	/**
	 * Called to report the current playback position.
	 *
	 * @param position current position of the media in milliseconds.
	 */
	fun onPositionChanged(position: Int)

	/**
	 * Called to report the duration of the media.
	 *
	 * @param duration duration of the media in milliseconds.
	 */
	fun onDurationChanged(duration: Int)

	/**
	 * Called to indicate media`s current state.
	 *
	 * @param state current state of the media.
	 */
	fun onStateChanged(state: State)

	/**
	 * Called to indicate the completion of the media stream.
	 */
	fun onCompleted()

}
