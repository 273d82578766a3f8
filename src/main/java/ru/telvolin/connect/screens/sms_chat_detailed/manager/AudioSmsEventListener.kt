package ru.telvolin.connect.screens.sms_chat_detailed.manager

/**
 * A playback state of a voice SMS as VoiceSmsManager reports it to the wave views.
 */
sealed class AudioSmsEventListener {
    abstract val isPlaying: Boolean

    /** Played part in percent of the length, or null while the length is unknown. */
    abstract val progress: Float?

    /** The current playback position in ms, or null while the length is unknown. */
    abstract val duration: Long?

    data class AudioSmsEvent(
        override val isPlaying: Boolean,
        override val progress: Float? = null,
        override val duration: Long? = null
    ) : AudioSmsEventListener()
}
