/*
 * Retries a failed message by removing the old entry and sending its content again as a new
 * message in the same chat.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.internal.Lambda

import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

internal class ChatErrorRepeatAction(private val message: Any?, private val stream: ScreenChatDetailedStream) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        (message as? AMessage)?.let {
            // The failed entry is removed first so the list does not keep it beside the new copy;
            // this runs for any AMessage, including types the when below never resends.
            stream.viewModel.removeMessage(it.messageId)
        }
        // Only text and voice messages are sent again; any other AMessage is only deleted.
        when (message) {
            is TextMessageModel -> {
                // Text is resent as SMS, keeping the original message's view type.
                stream.viewModel.sendMessage(MessageDispatchTypeEnum.SMS, message.getViewType(), stream.chatId, message.content)
            }
            is VoiceMessageModel -> {
                stream.viewModel.sendVoiceMessage(stream.chatId, message.voiceFilepath)
            }
        }
    }
}
