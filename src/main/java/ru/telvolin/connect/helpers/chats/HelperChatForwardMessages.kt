/*
 * Forwards a set of chat messages to one contact. On the IO dispatcher it makes sure a chat exists
 * for the number and turns each selected message into a send model, copying media into app
 * storage. It then picks SMS or RCS delivery. Finally, on the main dispatcher, it builds the chat
 * screen arguments and shows them in place of the current screen. With SMS dispatch, only messages
 * whose type is MESSAGE are kept.
 */
package ru.telvolin.connect.helpers.chats

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.io.UtilFile
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.utils.isMediaMessage

/**
 * Вспомогательный класс для пересылки сообщений
 * [ru.telvolin.connect.helpers.chats.HelperChat.forwardMessages]
 *
 * Если тип отправки SMS, то пересылаем только текстовые сообщения
 *
 * @param msisdn            контакт, которому пересылаем сообщения
 * @param selectMessages    выбранные сообщения для пересылки
 * @param dispatchType      тип отправки сообщений
 */
internal class HelperChatForwardMessages(
    private val msisdn: String,
    private val selectMessages: List<AMessage>,
    private val dispatchType: MessageDispatchTypeEnum
) {

    /**
     * Must be called from a coroutine. The chat lookup or creation and the blocking file copies
     * run on the IO dispatcher so the caller's thread is not held.
     */
    suspend fun run() = withContext(Dispatchers.IO) {
        // Создаём чат со всеми сообщениями и переходим в него
        val chatId = HelperChat.createChatIfNotExistSync(msisdn).chatId
        // The list is fully built, including any media copies, before switching to the main
        // thread.
        val messagesToSend = getMessagesToSend(chatId)

        // Отправка через SMS, если выбран тип SMS или RCS недоступен
        val flagSms = if (dispatchType == MessageDispatchTypeEnum.SMS)
            // SMS is forced when chosen explicitly. Otherwise it is used only as a fallback: for
            // example, a non-SMS dispatch type with RCS disabled still gives flagSms = true.
            true
        else
            !ControllerAuth.isRcsEnable()

        // Screen argument creation and navigation happen on the main dispatcher, after all IO work
        // is done.
        withContext(Dispatchers.Main) {
            val forwardScreenArgs = ScreenChatDetailed.createAndSendMessages(chatId, messagesToSend, flagSms, msisdn)
            val streamScreenArgs = ScreenChatDetailedStream.create(chatId)

            NavigationChatDesignPicker.showScreen(forwardScreenArgs, streamScreenArgs, ScreenShowMode.REPLACE)
        }
    }

    /**
     * Keeps the order of selectMessages. An empty selection gives an empty list. With SMS
     * dispatch, three selected messages of which one has type MESSAGE give a list of one.
     */
    private fun getMessagesToSend(chatId: Long): ArrayList<MessageToSendModel> {
        val list = arrayListOf<MessageToSendModel>()

        selectMessages.forEach { message ->
            if (dispatchType == MessageDispatchTypeEnum.SMS && message.type != MessageTypeEnum.MESSAGE) return@forEach

            // The original content and thumbnail are kept unless a copy below succeeds.
            var content = message.content
            var messsageAttachmentsPath = message.thumbnail

            /**
             * Копирование медиафайлов в хранилище приложения
             */
            if (message.isMediaMessage()) {
                // If the copy fails, the stack trace is printed and the original path is forwarded
                // instead, so the message is not dropped.
                try {
                    val contentUri = UtilFile.getUriFromPath(message.content)
                    content = UtilFile.writeUriContentToStorageSync(App.getActivity(), contentUri)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // The thumbnail is copied independently, so its failure does not undo a successful
                // content copy.
                if (message.thumbnail != null) {
                    try {
                        val messageAttachmentsUri = UtilFile.getUriFromPath(message.thumbnail)
                        messsageAttachmentsPath = UtilFile.writeUriContentToStorageSync(App.getActivity(), messageAttachmentsUri)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            val messageToSend = MessageToSendModel(
                chatId = chatId,
                contentType = message.viewType,
                content = content,
                disposition = message.disposition,
                timestamp = message.timestamp,
                thumbnailPath = messsageAttachmentsPath,
                mimeType = message.mimeType,
                mainContentUrl = message.mainContentUrl,
                mainContentFileSize = message.mainContentFileSize,
                title = message.contentTitle,
                thumbnailUrl = message.thumbnailUrl,
                urlValidTimestamp = message.urlValidTimestamp
            )
            /**
             * Проверка на геолокационное сообщение
             */
            if (message.geoLat != null && message.geoLng != null) {
                // Added only when both coordinates exist. A missing label becomes an empty string
                // and a missing distance becomes 0.
                messageToSend.geoPositionOnMap = PositionOnMap(
                    caption = App.getActivity().resources.getString(R.string.geo_message_title_default_position),
                    address_name = message.geoLabel ?: "",
                    distance = message.geoDistance?.toLong() ?: 0,
                    pointOnMap = PointOnMap(message.geoLat!!, message.geoLng!!),
                    pointType = HelperMapPosition.MarkerTypes.POINT
                )
                // The preview uses the original thumbnail path, not the copied one.
                messageToSend.geoImagePreviewFilepath = message.thumbnail
            }

            /**
             * Проверка на контактное сообщение
             */
            message.contactDataJson?.let {
                // The contact data is set only when the source message has it.
                messageToSend.contactDataJson = it
            }

            list.add(messageToSend)
        }

        return list
    }
}
