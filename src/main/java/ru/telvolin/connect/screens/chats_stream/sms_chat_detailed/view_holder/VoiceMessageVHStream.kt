/*
 * Shows a voice message in the chat list by handing its file path and media events to an
 * AudiowaveViewStream. The constructor wires the playback-action callback into the audiowave view
 * once per holder. bindTo then sets the file path for each bound message, and setAudioEvent passes
 * a flow of audio events on to the same view.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import androidx.annotation.LayoutRes

import java.util.HashMap

import kotlinx.coroutines.flow.Flow

import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.view_holder.base.BaseMessageVHStream
import ru.telvolin.connect.screens.sms_chat_detailed.manager.AudioSmsEventListener
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceSmsManager
import ru.telvolin.connect.screens.sms_chat_detailed.view.AudiowaveViewStream

@SuppressLint("ClickableViewAccessibility")
class VoiceMessageVHStream(
    view: View,
    val timePositionMap: HashMap<String, String>,
    voiceMangerBridge: (action: VoiceSmsManager.MediaAction) -> Unit,
    onItemErrorClick: ((v: View, e: MotionEvent, item: AMessage) -> Unit)? = null
) : BaseMessageVHStream<VoiceMessageModel>(view, onItemErrorClick) {

    companion object {
        @JvmField
        @LayoutRes
        val IN_LAYOUT_RES = R.layout.item_in_voice_message

        @JvmField
        @LayoutRes
        val OUT_LAYOUT_RES = R.layout.item_out_voice_message
    }

    /**
     * [AudiowaveViewStream] to draw audiowave icon at screen.
     */
    private val voiceAudiowave: AudiowaveViewStream = view.findViewById(R.id.voice_audiowave)

    init {
        // Set once at construction, so a recycled holder keeps this callback for every message it
        // binds.
        voiceAudiowave.voiceMangerBridge = voiceMangerBridge
    }


    override fun bindTo(msgModel: VoiceMessageModel) {
        voiceAudiowave.setVoiceFilePath(msgModel.voiceFilepath)
    }

    /**
     * Forwards the flow unchanged to the audiowave view; nothing in this holder collects it.
     */
    fun setAudioEvent(events: Flow<AudioSmsEventListener>) {
        voiceAudiowave.setMediaFlowEvents(events)
    }
}
