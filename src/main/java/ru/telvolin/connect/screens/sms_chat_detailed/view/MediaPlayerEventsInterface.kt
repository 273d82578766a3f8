/*
 * Lets a view receive the stream of playback events for the message it shows.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view

import kotlinx.coroutines.flow.Flow
import ru.telvolin.connect.screens.sms_chat_detailed.manager.AudioSmsEventListener

interface MediaPlayerEventsInterface {
    fun setMediaFlowEvents(event: Flow<AudioSmsEventListener>)
}
