/*
 * Sends the messages handed to the chat screen in its arguments, in the order sortByDate gives. It
 * then removes them from the arguments, so a later call finds none. Each message is checked in
 * turn. Undefined types, content that cannot go by SMS and oversized files produce a toast or
 * popup and are skipped. The rest are routed to the view model by type. No message is sent while a
 * start action argument is present.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.connect.R
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.utils.canSendBySms
import ru.telvolin.connect.utils.isAudio
import ru.telvolin.connect.utils.isContact
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isFile
import ru.telvolin.connect.utils.isGeo
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.isImage
import ru.telvolin.connect.utils.isText
import ru.telvolin.connect.utils.isUndefinedMessage
import ru.telvolin.connect.utils.isVideo
import ru.telvolin.connect.utils.sortByDate

// Отправляет сообщения, переданные экрану в аргументах
internal suspend fun ScreenChatDetailed.sendPendingMessagesAction() {
    // A missing list becomes an empty one, so the loop does nothing but the argument is still
    // cleared.
    val messagesToSend = arguments?.getParcelableArrayList<MessageToSendModel>(
        "share_messages_to_send"
    ) ?: arrayListOf()

    for (message in messagesToSend.sortByDate()) {

        // An undefined message gets a toast, and the loop moves on to the next message.
        if (message.isUndefinedMessage()) {
            runOnUiThread { toast(R.string.error_file_mime_undefined) }
            continue
        }

        // Send-as-SMS is read from the arguments for each message and forced off for group chats
        // and mailings. With no chat info, the argument value stands.
        var isSendAsSms = arguments?.getBoolean("share_send_as_sms", false) ?: false
        chatInfo?.let {
            if (it.isGroupChat() || it.isGroupMailing()) {
                isSendAsSms = false
            }
        }

        // Two SMS gates reject content that canSendBySms refuses. The first applies when the
        // screen-wide dispatch type is SMS, the second when send-as-SMS was requested.
        if (ScreenChatDetailed.dispatchType == MessageDispatchTypeEnum.SMS && !message.canSendBySms()) {
            runOnUiThread { toast(R.string.error_file_mime_sms_denied) }

        } else if (isSendAsSms && !message.canSendBySms()) {
            runOnUiThread { toast(R.string.error_file_mime_sms_denied) }

        } else if ((message.isImage() || message.isVideo() || message.isAudio() || message.isFile()) &&
            message.isContentExists() &&
            File(message.content).length() >= ControllerSettings.getMaxFileSizeShare()
        ) {
            // Media and file messages whose local file length reaches the share limit are not
            // sent. The test is >=, so a file exactly at the limit is already blocked.
            showMaxFileSizeLimitPopup()

        } else {
            // When a start action is present, none of the branches below sends the message.
            val startMessageAction = arguments?.getSerializable("start_action") as CardComposeRecordingMessageEnum?

            if (startMessageAction == null) {
                // With send-as-SMS, the message goes out by the SMS dispatch type with its own
                // chat id, whatever its content type.
                if (isSendAsSms) {
                    viewModel.sendMessage(MessageDispatchTypeEnum.SMS, message.contentType, message.chatId, message.content, message.disposition, true)
                } else {
                    // Text, geo and contact messages, and any with existing local content, are
                    // sent directly. The others take the unloaded path with their remote URLs.
                    if (message.isText() || message.isGeo() || message.isContact() || message.isContentExists()) {

                        if (message.isGeo()) {
                            viewModel.sendGeoMessage(
                                chatId,
                                message.geoPositionOnMap,
                                message.geoImagePreviewFilepath,
                                false,
                            )
                        } else if (message.isContact()) {
                            viewModel.sendContactMessage(chatId, message.contactData, message.contactDataJson, message.content)
                        } else if (message.isVideo()) {
                            // Video and image sends run on the default dispatcher. The suspend
                            // function waits for each one before handling the next message.
                            withContext(Dispatchers.Default) {
                                sendPendingVideo(this@sendPendingMessagesAction, message)
                            }
                        } else if (message.isImage()) {
                            withContext(Dispatchers.Default) {
                                sendPendingImage(this@sendPendingMessagesAction, message)
                            }
                        } else {
                            // Remaining content, such as audio, files or text, goes out with the
                            // screen's dispatch type and -1L as the long argument.
                            viewModel.sendMessage(
                                ScreenChatDetailed.dispatchType,
                                message.contentType,
                                message.chatId,
                                message.content,
                                message.disposition,
                                message.contentUri,
                                -1L,
                                true
                            )
                        }
                    } else {
                        // Unloaded messages carry their thumbnail and main-content URLs, size and
                        // title. A missing URL validity timestamp becomes -1L.
                        viewModel.sendUnloadedMessage(
                            chatId,
                            message.thumbnailUrl,
                            message.contentType,
                            message.disposition,
                            message.mimeType,
                            message.mainContentUrl,
                            message.mainContentFileSize,
                            message.title,
                            message.thumbnailPath,
                            message.urlValidTimestamp ?: -1L,
                        )
                    }
                }
            }
        }
    }

    // убираем сообщения для отправки из аргументов
    arguments?.remove("share_messages_to_send")
}
