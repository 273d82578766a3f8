/*
 * Sends the typed text from the chat screen. When the screen has no chat yet, it reads the phone
 * number field, strips its formatting and asks the view model to create a chat. In that callback
 * it builds one list of outgoing models: the text first, then forwarded messages taken from the
 * fragment arguments, then shared messages. It then swaps the current screen for a new chat screen
 * that sends the list. With an existing chat, the text goes straight to the view model.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.getGeoPositionOnMap
import ru.telvolin.connect.utils.isGeo
import ru.telvolin.connect.utils.isMediaMessage

/**
 * Отправка текстового сообщения. Если чата ещё нет, сначала создаёт его по
 * введённому номеру, затем открывает новый чат с текстом, пересылаемыми и
 * расшаренными сообщениями.
 */
internal class SendTextMessageToChatAction(
    private val screen: ScreenChatDetailed,
    private val messageText: String
) : Function0<Unit> {
    override fun invoke() {
        // -1 marks a screen opened without a chat; only this branch creates one.
        if (screen.chatId == -1L) {
            val numberEditContainer = screen.view!!.findViewById<ConstraintLayout>(R.id.edit_number_container)
            val number = numberEditContainer.findViewById<EditText>(com.mts.talker.R.id.number_edit).text.toString()
            val clearNumber = UtilsFormatMsisdn.clearFormatting(number, true)
            // chatId must be non-null here; the !! below throws otherwise, and after it the value
            // is smart-cast for the later uses.
            screen.viewModel.createNewChat(clearNumber) { chatId ->
                val messagesToSendTemp: ArrayList<MessageToSendModel> = ArrayList()
                val messageToSendModel = MessageToSendModel(
                    chatId!!.toLong(), ChatDetailedViewType.OUTCOMING_TEXT,
                    messageText, MessageDispositionTypeEnum.RENDER
                )

                // Empty text adds no message, so the list may hold only forwarded or shared items.
                if (messageText.isNotEmpty()) {
                    messagesToSendTemp.add(messageToSendModel)
                }

                // A missing argument is treated as an empty list.
                var messagesToSend: ArrayList<AMessage>? = screen.arguments?.getParcelableArrayList("share_forward_messages_arg")
                if (messagesToSend == null)
                    messagesToSend = ArrayList();

                if (!messagesToSend.isEmpty()) {
                    for (messageModel in messagesToSend) {
                        var content: String? = messageModel.content
                        var thumbnailUrl: String? = messageModel.thumbnail
                        // Only in share-forward mode are media files copied into app storage. If a
                        // copy fails, the stack trace is printed and the original path is kept.
                        if (screen.arguments?.getBoolean("share_forward_mode_arg") == true) {
                            if (messageModel.isMediaMessage()) {
                                runCatching {
                                    val uri = UtilFile.getUriFromPath(messageModel.content)
                                    content = UtilFile.writeUriContentToStorageSync(App.getActivity(), uri)
                                }.onFailure { it.printStackTrace() }
                                // A thumbnail is copied only when the message has one; otherwise
                                // thumbnailPath stays null.
                                if (messageModel.thumbnail != null) {
                                    runCatching {
                                        val uri = UtilFile.getUriFromPath(messageModel.thumbnail)
                                        thumbnailUrl = UtilFile.writeUriContentToStorageSync(App.getActivity(), uri)
                                    }.onFailure { it.printStackTrace() }
                                }
                            }
                        }
                        // content!! throws for a forwarded message whose content is null. The
                        // model targets the new chat, and thumbnailPath gets the copied or
                        // original thumbnail, while thumbnailUrl keeps the message's own value.
                        val messageToSendModelTemp = MessageToSendModel(
                            chatId,
                            messageModel.getViewType(), content!!,
                            messageModel.disposition,
                            contactDataJson = messageModel.contactDataJson,
                            timestamp = messageModel.timestamp,
                            thumbnailPath = thumbnailUrl,
                            mimeType = messageModel.mimeType,
                            mainContentUrl = messageModel.mainContentUrl,
                            mainContentFileSize = messageModel.mainContentFileSize,
                            title = messageModel.contentTitle,
                            thumbnailUrl = messageModel.thumbnailUrl,
                            urlValidTimestamp = messageModel.urlValidTimestamp
                        )
                        // Geo messages also carry the map position taken from the source message.
                        if (messageModel.isGeo()) {
                            messageToSendModelTemp.geoPositionOnMap = messageModel.getGeoPositionOnMap()
                        }
                        messagesToSendTemp.add(messageToSendModelTemp)
                    }
                    // The argument is removed after use, so a later invoke on the same arguments
                    // does not send these messages again.
                    screen.arguments?.remove("share_forward_messages_arg")
                }

                // Shared items are already send models; they are mutated in place to point at the
                // new chat.
                var messagesShared: ArrayList<MessageToSendModel>? = screen.arguments?.getParcelableArrayList("share_messages_arg")
                if (messagesShared == null)
                    messagesShared = ArrayList();

                if (!messagesShared.isEmpty()) {
                    for (messageModel in messagesShared) {
                        messageModel.chatId = chatId.toLong()
                        messagesToSendTemp.add(messageModel)
                    }
                    // This removal likewise keeps shared items from being resent on a later
                    // invoke.
                    screen.arguments?.remove("share_messages_arg");
                }

                // The picker gets both screen variants for the new chat and replaces the current
                // screen.
                NavigationChatDesignPicker.showScreen(
                    ScreenChatDetailed.createAndSendMessages(chatId, messagesToSendTemp) as AScreen,
                    ScreenChatDetailedStream.create(chatId) as AScreen,
                    ScreenShowMode.REPLACE
                )
            }
        } else {
            // The text goes to the existing chat with the screen's chat-bot flag.
            screen.viewModel.sendMessage(
                ScreenChatDetailed.dispatchType, ChatDetailedViewType.OUTCOMING_TEXT,
                screen.chatId, messageText, MessageDispositionTypeEnum.RENDER, null, -1L, false, screen.isChatBot,
            )
        }
    }
}
