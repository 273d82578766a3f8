/*
 * Sends outgoing RCS media, contact and geo messages by turning an attachment description into
 * JSON and passing it to the API controller. The URLs, validity time and upload progress that
 * result are written to the local database. Most entry points run their work on the shared
 * poolExecutor through execute, so that executor must be assigned before any of them is called.
 * Keyboard images are either downloaded from a link or copied from a local Uri, and then handed to
 * the messages view model. A WorkManager job moves stalled media sends to HOLD and resends them,
 * and the retry methods choose a resend path for each kind of message.
 */
package ru.telvolin.connect.logic.controllers.send_message

import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor
import kotlin.concurrent.thread
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataAttachment
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.getMsgViewType
import ru.telvolin.connect.utils.isContact
import ru.telvolin.connect.utils.isExternalGif
import ru.telvolin.connect.utils.isGeo
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.lazyUnsychronized

/**
 * Singleton that holds the database handle, the executor and a view model shared by every send
 * path; the database is read once when the object is first initialized and is dereferenced with
 * !!.
 */
object ControllerSendMediaMessage {
    /** Получаем рег на БД */
    private val database: AppDatabase = AppDatabase.get()!!

    /** Пул тасков */
    lateinit var poolExecutor: ThreadPoolExecutor

    /** Вью модель */
    private val viewModel: MessagesViewModel by lazyUnsychronized {
        // Built on first use through the application-scoped AndroidViewModelFactory, so it belongs
        // to no screen and lives as long as the process.
        ViewModelProvider.AndroidViewModelFactory.getInstance(App.getInstance()).create(MessagesViewModel::class.java)
    }
    /**
     * Метод на отрпарвку мультимедийного сообщения
     */
    fun sendMediaMessage(instanceId: String, ourMsisdn: String, toMsisdn: String, chatId: Long, message: Message, attachJson: ApiDataAttachment, recipienList: List<String>?, sendRcsMessageCallback: ITaskCompleteEx) {
        // The uploaded file's URL is stored in both the in-memory message and its database row
        // before the message that points to it is sent.
        execute{
            //сохраняем их в тегах
            message.mainContentUrl = attachJson.file!!.url

            // attachJson.file, its url and message.uid must be non-null here, otherwise the task
            // fails on the pool thread and nothing is sent.
            database.messageDao()!!.updateMainUrl(message.uid!!, chatId, attachJson.file!!.url!!)

            // Writes the link's validity timestamp only when the attachment carries one.
            updateMainContentUrlValidTimestamp(chatId, message.uid!!, attachJson)

            // A thumbnail is optional, and its URL is stored only when both the thumbnail object
            // and its url are present.
            if (attachJson.thumbnail != null && attachJson.thumbnail!!.url != null) {
                message.thumbnailUrl = attachJson.thumbnail!!.url

                database.messageDao()!!.updateThumbnailUrl(message.uid!!, chatId, attachJson.thumbnail!!.url!!)
            }

            //отпарвляем сообщение с ссылками на сервис
            sendMessage(attachJson, instanceId, ourMsisdn, toMsisdn, message, recipienList, sendRcsMessageCallback)
        }
    }

    /** Метод на отпарвку контакта */
    fun sendContactMedia(instanceId: String, ourMsisdn: String, toMsisdn: String, chatId: Long, message: Message, userId: Long, timestamp: Long, contactData: ContactData, attachJson: ApiDataAttachment, recipienList: List<String>?, sendRcsMessageCallback: ITaskCompleteEx) {
        //передаем признак что это не медиа сообщения, а контакт
        attachJson.file?.is_media_message = false
        // Both fields are changed on the caller's thread before the task is queued, so the
        // serialized JSON marks this as a vCard and not as media; nothing changes when file is
        // null.
        attachJson.file?.content_type = "text/x-vCard"

        // sendMessage queues a task of its own, so the ChatMedia row below may be written before
        // the send actually runs. The row has an empty path and zero size because a contact has no
        // local file.
        execute {
            //выполняем отправку
            sendMessage(attachJson, instanceId, ourMsisdn, toMsisdn, message, recipienList, sendRcsMessageCallback)

            //сохраняем контак локально
            database.chatMediaDao()!!.add(ChatMedia.createChatMedia(
                messageId = message.messageId,
                messageUid = message.uid!!,
                chat_id = chatId,
                userId = userId,
                msisdn = toMsisdn,
                fileName = ContactManager.getDisplayName(contactData),
                fileFormat = "",
                path = "",
                byteSize = 0,
                itemType = BaseChatMediaVH.MediaType.CONTACT,
                timestamp = Date(timestamp)))
        }
    }

    /**
     * Метод на отпарвку гео сообщений
     */
    fun sendGeoMessage(instanceId: String, ourMsisdn: String, toMsisdn: String, message: Message, label: String, lat: Double, lng: Double,
                       accuracy: Int, expireAt: String, timestamp: Long, recipienList: List<String>?, sendRcsMessageCallback: ITaskCompleteEx){
        execute {

            // A geo attachment has no file or thumbnail, and the location fields travel in the
            // JSON with the timestamp as a decimal string.
            val attach = ApiDataAttachment(
                file = null,
                thumbnail = null,
                label = label,
                lat = lat,
                lng = lng,
                accuracy = accuracy,
                expire = expireAt,
                timestamp = timestamp.toString())

            //выполняем отпавку сообщения
            sendMessage(attach, instanceId, ourMsisdn, toMsisdn, message, recipienList, sendRcsMessageCallback)
        }
    }

    /**
     * Метод на оправку отдельного тега сервиса
     */
    fun sendMessage(data: ApiDataAttachment, instanceId: String, ourMsisdn: String, toMsisdn: String, message: Message, recipienList: List<String>?, sendRcsMessageCallback: ITaskCompleteEx) {
        // Always queued on the pool, even when the caller is already a pool task such as
        // sendMediaMessage, which nests one task inside another.
        execute {
            //создаем JSON строку с информацией для отправки сообщения
            val htcdString: String = Gson().toJson(data, ApiDataAttachment::class.java)

            //отпправляем сообщение
            ControllerApi.sendMediaMessage(instanceId, message, htcdString, ourMsisdn, toMsisdn, recipienList, sendRcsMessageCallback)

            // Progress is set to 100 once ControllerApi.sendMediaMessage returns, and the delivery
            // result goes to sendRcsMessageCallback instead.
            updateUploadProgress(message.uid!!, message.chatId, 100F)
        }
    }


    /**
     * Метод на отпарвку изображения из клавиатуры
     *
     * @param chatId ИД чата
     * @param fileUri Uri картинки
     * @param errorHandler Обработчик ошибки
     * @param sendToNewChat Обработчик отправки в новый чат с локальным файлом
     */
    fun sendImageFromKeybord(chatId: Long, fileUri: String?, contentType: BaseChatMediaVH.MediaType, errorHandler: ((String) -> Unit)? = null, sendToNewChat: ((String) -> Unit)? = null){
        // A null Uri returns at once, and neither handler is called.
        if(fileUri == null){
            return
        }

        // A full link is a remote image to download first, and anything else is treated as a local
        // content Uri.
        if (UtilFormatLink.isFullLink(fileUri)){
            // GIF maps to image/gif and every other media type to image/png.
            val messageContentType = when(contentType){
                BaseChatMediaVH.MediaType.GIF -> { "image/gif" }
                else -> { "image/png" }
            }

            var chat: ChatInfo? = null
            // Blocks the calling thread until the chat lookup finishes; if no chat is found, chat
            // stays null and the message gets no conversation id.
            HelperChat.runInNewThreadAndWait {chat = database.chatInfoDao()!!.getChat(chatId)}

            val messengerRep = MessengerRepository.get()
            val msgTimeStamp = UtilDate.getTimestampByCurrentTimezone(App.getContext())
            // A placeholder outgoing message that holds the remote link as its content, stored
            // while the file downloads.
            val message = Message.createOutgoingMedia(
                chatId,
                fileUri,
                null,
                msgTimeStamp,
                messageContentType,
                0,
                MessageDispositionTypeEnum.RENDER,
                UtilFormatMsisdn.clearFormatting(ControllerAuth.getMsisdn(), true),
                if(chat?.isGroupChat() == true) chat?.conversation_id else null)
            // Stays -1 if the insert does not assign an id, and that value is then passed on as
            // the message id.
            var messageId: Long = -1
            HelperChat.runInNewThreadAndWait {messageId = messengerRep.addMessage(message)}

            // The download result is the local path of the file that was fetched.
            ControllerApi.downloadFile(fileUri, false, object : ITaskResultEx<String> {
                override fun result(result: String?) {
                    // A null result ends here, leaving the placeholder in the database and calling
                    // no handler.
                    if(result == null){ return }

                    viewModel.saveMedia(messageId, result)

                    // chatId -1 means there is no chat yet, so the placeholder is deleted and the
                    // local path goes to sendToNewChat. If that handler is null, the placeholder
                    // is kept and nothing is sent.
                    if(chatId == -1L){
                        sendToNewChat?.let {
                            thread { messengerRep.deleteMessage(messageId) }
                            it(result)
                        }
                    }else{
                        // For an existing chat, the downloaded file is sent under the
                        // placeholder's id.
                        sendGifMessage(result, messageId, chatId)
                    }
                }

                // On a failed download, the placeholder is deleted on a background thread and
                // errorHandler receives the localized download error.
                override fun error(code: String?, text: String?) {
                    //удаляем сообщение
                    thread { messengerRep.deleteMessage(messageId) }

                    //вызываем хендлер ошибки
                    errorHandler?.invoke(UtilResources.getString(R.string.error_file_download_error))
                }
            })
        }else{
            // Copies the Uri into the app's media directory. The result is null if copying fails
            // or the file does not exist, and then nothing is sent and no error handler is called.
            val bitmap = UtilFile.saveFileToMediaDir(App.getContext(), Uri.parse(fileUri))?.takeIf{ it.exists() }

            val filePath = bitmap?.path
            // With no chat, only sendToNewChat receives the path, and it returns before any
            // message is created here.
            if(chatId == -1L){
                filePath?.let { sendToNewChat?.invoke(it) }

                return
            }

            // -1 tells the view model that there is no placeholder message to reuse.
            filePath?.let { sendGifMessage(it, -1, chatId) }
        }
    }

    /** Метод на отпарвку гиф сообщеня */
    private fun sendGifMessage(content: String, messageId: Long, chatId: Long) {
        // Always sent as OUTCOMING_IMAGE, using the dispatch type currently held by
        // ScreenChatDetailed.
        viewModel.sendMessage(ScreenChatDetailed.dispatchType, ChatDetailedViewType.OUTCOMING_IMAGE, chatId, content, MessageDispositionTypeEnum.RENDER, messageId)
    }


    /**
     * Метод на обновление прогресса загрузки файла
     *
     * @param messageUid Уид сообщения
     * @param uploadProgress Номер прогресса
     */

    fun updateUploadProgress(messageUid: String, chatId: Long, uploadProgress: Float?) {
        // A null progress is ignored, and other values are truncated when stored, so 99.7 becomes
        // 99.
        if(uploadProgress == null){
            return
        }

        database.chatMediaDao()!!.updateUploadProgress(messageUid, chatId, uploadProgress.toInt())
    }

    /** Метод на обновление ссылки и времени жизни */
    private fun updateMainContentUrlValidTimestamp(chatId: Long, messageUid: String, attachJson: ApiDataAttachment?) {
        // Does nothing if the attachment, its file or its validity value is missing.
        if (attachJson == null || attachJson.file == null || attachJson.file!!.valid == null)
            return

        database.messageDao()!!.updateMainContentUrlValidTimestamp(messageUid, chatId, attachJson.file!!.valid!!)
    }

    /**
     * Отправка сообщений воркером
     */
    fun startMessageWorker() {
        //Создаем условие для воркера
        val uploadConstraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // Runs only when a network connection is available and is tagged so it can be found again
        // below.
        val uploadRequest = OneTimeWorkRequest.Builder(SendMediaMessageWorker::class.java)
            .setConstraints(uploadConstraints)
            .addTag("send_hold_media_worker")
            .build()

        // Cancelling by tag and then enqueueing unique work with REPLACE leaves at most one
        // pending resend job.
        WorkManager.getInstance(App.getContext()).cancelAllWorkByTag("send_hold_media_worker")
        WorkManager.getInstance(App.getContext()).enqueueUniqueWork("send_hold_media_worker", ExistingWorkPolicy.REPLACE, uploadRequest)
    }

    /**
     * Отпарвка медиа сообщений
     */
    fun sendMessageWorker(){
        // Only the chats of the current user are checked for stalled sends.
        val currentUserId = HelperChat.getUserId()

        //медиа сообщения, отправляемые дольше двух минут, переводим в холд
        database.chatDao()?.getСhats(currentUserId)?.let { chatList ->
            for (chat in chatList){
                // The cutoff is now minus 120000 ms as a string, so at now=1000000 it is "880000".
                // FTHTTP messages still SENDING and older than the cutoff are moved to HOLD.
                database.messageDao()!!.changeStatusMediaByTimestamp(chat.chatId, (System.currentTimeMillis() - 120000).toString(), MessageTypeEnum.FTHTTP, SmsStatusEnum.SENDING, SmsStatusEnum.HOLD)
            }
        }

        //ищем сообщения со статусом холд
        database.chatMediaDao()!!.getNotSendedMessage(SmsStatusEnum.HOLD)?.let { messagesList ->
            UtilsLog.d(ControllerSendMediaMessage::class.java.simpleName, "[${messagesList.size}] not sended messages found")

            if (messagesList.isNotEmpty()) {
                for (resendMessage in messagesList) {
                    // A HOLD row is deleted by default unless a chunked resend is still in
                    // progress.
                    var deleteFromDb = true

                    val chat = database.chatDao()!!.getChat(resendMessage.chat_id)
                    val chatOwnerUser = chat?.let { database.userDao()!!.get(it.ownerUserId) }

                    // If the chat or its owner is missing, nothing is resent and the row is
                    // deleted.
                    if (chatOwnerUser != null) {
                        //проверяем, включены ли входящие сообщения для владельца чата
                        if (!HelperSettings.getSetting(App.getContext(), chatOwnerUser.msisdn, SettingsMemoryCheckboxDialogVH.SettingsName.INCOMING_MESSAGE_ENABLE).checked)
                            // With incoming messages turned off for the owner, continue skips the
                            // deletion too, so the row stays for the next run.
                            continue

                        // If the message row is gone, deleteFromDb stays true and the HOLD entry
                        // is removed.
                        database.messageDao()!!.getMessage(resendMessage.messageId)?.let { message ->
                            val downloadChunked = ControllerFileDownloader.chunkedMessage(message)

                            // Resent with the view type taken from the ChatMedia row and not from
                            // the message.
                            retryRCSSendMessage(message, resendMessage.getMsgViewType())

                            // A chunked transfer keeps its ChatMedia row so it can be resumed, and
                            // any other resend drops it.
                            deleteFromDb = !downloadChunked
                        }
                    }

                    if (deleteFromDb)
                        database.chatMediaDao()!!.deleteChatMedia(resendMessage.messageId)
                }
            }
        } ?: UtilsLog.d(ControllerSendMediaMessage::class.java.simpleName, "[0] not sended messages found")
    }


    /**
     * Метод на повторную отправку сообщения
     */
    fun retrySMSSendMessage(message: AMessage) {
        // The old message is removed and its content is sent again as a new SMS with the same view
        // type and disposition.
        viewModel.removeMessage(message.messageId)
        viewModel.sendMessage(MessageDispatchTypeEnum.SMS, message.getViewType(), message.chatId, message.content, message.disposition)
    }

    /**
     * Метод на отпарвку ретрая
     */
    fun retrySMSSendMessage(instanceId: String, msg: AMessage, chat: Chat) {
        // Sends the content as a plain text message to the chat's msisdn and then deletes the
        // original row.
        ControllerMessenger.get().sendTextMessage(instanceId, chat.msisdn, msg.content)

        database.messageDao()!!.delete(msg.messageId)
    }

    /**
     * Метод на повторную отправку рсс сообщения
     */
    fun retryRCSSendMessage(message: AMessage, sendAsViewtype: ChatDetailedViewType? = null){
        UtilsLog.d(ControllerSendMediaMessage::class.java.simpleName, "resending rcs message with mime type: ${message.mimeType}")

        val downloadChunked = ControllerFileDownloader.chunkedMessage(message)

        // Chunked transfers are resumed on the existing message, which must be a Message for the
        // cast to succeed.
        if (downloadChunked) {
            viewModel.resumeSendingChunkedMessage(message as Message)
        } else {
            // For every non-chunked kind, the old message is removed first and a new one is sent
            // in its place.
            viewModel.removeMessage(message.messageId, false)

            if (message.isGeo()) {
                // The label defaults to an empty string and the distance to 0, but geoLat and
                // geoLng must be non-null.
                val position = PositionOnMap(
                    caption = UtilResources.getString(R.string.geo_message_title_default_position),
                    address_name = message.geoLabel?: "",
                    distance = message.geoDistance?.toLong() ?: 0L,
                    pointOnMap = PointOnMap(message.geoLat!!, message.geoLng!!),
                    pointType = HelperMapPosition.MarkerTypes.POINT)

                viewModel.sendGeoMessage(message.chatId, position, message.thumbnail, false)
            }  else if (message.isContact()) {
                viewModel.sendContactMessage(message.chatId, null, message.contactDataJson, message.content)
            }  else if (message.isExternalGif()) {
                // External GIFs go back through the keyboard path with no error or new-chat
                // handler.
                sendImageFromKeybord(message.chatId, message.content, BaseChatMediaVH.MediaType.GIF)
            }else {
                // An explicit sendAsViewtype overrides the message's own view type.
                viewModel.sendMessage(message.dispatchType, sendAsViewtype?: message.getViewType(), message.chatId, message.content, message.disposition)
            }
        }
    }

    /**
     * Every asynchronous step in this object goes through here, and it throws if poolExecutor has
     * not been initialized.
     */
    private fun execute(runnable: Runnable){
        poolExecutor.execute(runnable)
    }
}
