package ru.telvolin.connect.utils.recordplayer

/**
 * RecordsPlayer reports PLAYING, PAUSED and RESET. The end of playback goes through onCompleted.
 */
enum class State {
	/**
	 * when playback of selected file is not conducted.
	 */
	INVALID,
	/**
	 * when playback of selected file is on going.
	 */
	PLAYING,
	/**
	 * when playback of selected file is paused.
	 */
	PAUSED,
	/**
	 * when playback of selected file is reset.
	 */
	RESET,
	/**
	 * when playback of selected file is completed.
	 */
	COMPLETED
}
