/*
 * Turns stored chat messages into typed message models for the detailed chat screen, then sets
 * per-message display flags. getChatMessage picks a concrete AMessage subclass from the message
 * type, MIME type and disposition, and copies the shared fields onto it. A second pass,
 * parseAdditionalParams, compares each model with its neighbours to set the rounded background and
 * delivery status flags. For contact cards it also builds a Gson JSON contact description from the
 * vCard file. The neighbour checks treat position + 1 as the previous message and position - 1 as
 * the next one, so the caller's list order decides which messages count as neighbours.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.mapper

import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import com.quadevan.androidcontacts.contactgetter.main.ContactDataFactory
import ezvcard.Ezvcard
import java.io.File
import kotlin.NotImplementedError
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.io.UtilsIoFile
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.helpers.chats.models.message.ContactMessageModel
import ru.telvolin.connect.helpers.chats.models.message.FileMessageModel
import ru.telvolin.connect.helpers.chats.models.message.GeoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel
import ru.telvolin.connect.helpers.chats.models.message.NotifyMessageModel
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VideoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.getDateWithoutTime
import ru.telvolin.connect.utils.getFileContentType
import ru.telvolin.connect.utils.getImageViewType
import ru.telvolin.connect.utils.getMinuteWithoutTime
import ru.telvolin.connect.utils.getVideoViewType
import ru.telvolin.connect.utils.isContactDataAddedToContacts
import ru.telvolin.connect.utils.isContentExists

object ChatDetailedMapper {

    /**
     * All models are built before the second pass starts because that pass reads the classes of
     * neighbouring models. parseAdditionalParams changes each model and returns that same object.
     * An empty input gives an empty list.
     */
    fun parseChatMessages(dbMessages: List<Message>): MutableList<AMessage> {
        // Парсим базовые классы для сообщений
        val parsedMessages = dbMessages.map { getChatMessage(it) }
        // Парсим доп. параметры вторым проходом
        return parsedMessages.mapIndexed { idx, message ->
            parseAdditionalParams(message, idx, parsedMessages)
        }.toMutableList()
    }

    /**
     * The when over the type covers every enum value. BOT_RESPONSE and BOT_SHARED throw
     * NotImplementedError, which also stops parseChatMessages for the whole list.
     */
    fun getChatMessage(dbMessage: AMessage): AMessage {
        // Парсим из Message в specific AMessage
        val chatMessage = when (dbMessage.type) {
            MessageTypeEnum.MESSAGE -> TextMessageModel()
            MessageTypeEnum.FTHTTP -> {
                when {
                    // A MIME type containing "card" in any case, such as "text/vcard", becomes a
                    // contact model. This check runs before the content-type lookup, so a card is
                    // never treated as a plain file.
                    dbMessage.mimeType?.contains(other = "card", ignoreCase = true) == true -> ContactMessageModel()
                    dbMessage.mimeType != null -> {
                        // The upper-cased MIME type goes to getFileContentType. Its result is a
                        // string and is compared with the enum names through toString.
                        val contentType = getFileContentType(
                            dbMessage.mimeType!!.uppercase()
                        )
                        when {
                            contentType == MessageContentTypeEnum.AUDIO.toString() -> {
                                // Audio is shown as a voice message only when it is meant to be
                                // rendered; otherwise it appears as a plain file. A voice plays
                                // from its file, the content.
                                if (dbMessage.disposition == MessageDispositionTypeEnum.RENDER) VoiceMessageModel().apply { voiceFilepath = dbMessage.content } else FileMessageModel()
                            }

                            // An image is shown inline only when it has RENDER disposition and
                            // getImageViewType returns OUTCOMING_IMAGE. Any other image falls back
                            // to a file model.
                            contentType == MessageContentTypeEnum.IMAGE.toString() -> {
                                if (dbMessage.disposition == MessageDispositionTypeEnum.RENDER &&
                                    getImageViewType(
                                        mimeType = dbMessage.mimeType
                                    ) == ChatDetailedViewType.OUTCOMING_IMAGE
                                ) ImageMessageModel() else FileMessageModel()
                            }

                            // Video follows the same rule as images, using getVideoViewType and
                            // OUTCOMING_VIDEO.
                            contentType == MessageContentTypeEnum.VIDEO.toString() -> {
                                if (dbMessage.disposition == MessageDispositionTypeEnum.RENDER &&
                                    getVideoViewType(
                                        mimeType = dbMessage.mimeType
                                    ) == ChatDetailedViewType.OUTCOMING_VIDEO
                                ) VideoMessageModel() else FileMessageModel()
                            }

                            // Media still being compressed always becomes a video model, whatever
                            // its disposition.
                            contentType == MessageContentTypeEnum.COMPRESSING_MEDIA.toString() -> VideoMessageModel()
                            else -> FileMessageModel()
                        }
                    }
                    else -> FileMessageModel()
                }
            }
            MessageTypeEnum.GEOPUSH -> GeoMessageModel()
            MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE -> NotifyMessageModel()
            MessageTypeEnum.BOT_MESSAGE -> BotMessageModel()
            MessageTypeEnum.BOT_RESPONSE, MessageTypeEnum.BOT_SHARED -> throw NotImplementedError()
        }
        // Заполняем общие для всех типов параметры
        with(receiver = chatMessage) {
            // Non-nullable or plainly assigned fields are copied as they are. Fields guarded by
            // ?.let below are copied only when the source is non-null, so the model keeps its own
            // default otherwise.
            chatId = dbMessage.chatId
            msisdIcon = dbMessage.msisdIcon
            fromMsisdn = dbMessage.fromMsisdn
            content = dbMessage.content
            messageId = dbMessage.messageId
            timestamp = dbMessage.timestamp
            timestampServer = dbMessage.timestampServer
            direction = dbMessage.direction
            status = dbMessage.status
            dispatchType = dbMessage.dispatchType
            type = dbMessage.type
            dbMessage.composingStatus?.let { this.composingStatus = it }
            dbMessage.uid?.let { uid = it }
            dbMessage.deliveryStatus?.let { deliveryStatus = it }
            dbMessage.deliveryStatusType?.let { deliveryStatusType = it }
            mimeType = dbMessage.mimeType
            dbMessage.thumbnail?.let { thumbnail = it }
            dbMessage.mainContentUrl?.let { mainContentUrl = it }
            dbMessage.mainContentFileSize?.let { mainContentFileSize = it }
            dbMessage.geoLabel?.let { geoLabel = it }
            dbMessage.geoAddress?.let { geoAddress = it }
            dbMessage.geoLat?.let { geoLat = it }
            dbMessage.geoLng?.let { geoLng = it }
            dbMessage.geoAccuracy?.let { geoAccuracy = it }
            dbMessage.geoDistance?.let { geoDistance = it }
            dbMessage.disposition?.let { disposition = it }
            dbMessage.htmlTitle?.let { htmlTitle = it }
            dbMessage.htmlContent?.let { htmlContent = it }
            dbMessage.contentTitle?.let { contentTitle = it }
            dbMessage.uploadProgress?.let { uploadProgress = it }
            dbMessage.contactDataJson?.let { contactDataJson = it }
            dbMessage.compressProgress?.let { compressProgress = it }
            dbMessage.thumbnailUrl?.let { thumbnailUrl = it }
            is_bot_messaging = dbMessage.is_bot_messaging
            dbMessage.bot_message?.let { bot_message = it }
            dbMessage.suggestions?.let { suggestions = it }
            dbMessage.traffic_type?.let { traffic_type = it }
            dbMessage.urlValidTimestamp?.let { urlValidTimestamp = it }
        }
        return chatMessage
    }

    /**
     * Both flags are worked out from the neighbours before this model is changed. contactDataJson
     * is replaced only when a new JSON string was produced, so any value copied from the database
     * stays otherwise.
     */
    private fun parseAdditionalParams(aMessage: AMessage, position: Int, aMessages: List<AMessage>): AMessage {
        val isRoundedBg = checkIsRoundedBg(aMessage, aMessages, position)
        val showDeliveryStatus = isNeedToShowDeliveryStatus(aMessage, aMessages, position)
        val contactDataJson = getContactDataIfNeeded(aMessage)
        return aMessage.apply {
            this.isRoundedBg = isRoundedBg
            this.showDeliveryStatus = showDeliveryStatus
            contactDataJson?.let { this.contactDataJson = it }
        }
    }

    /**
     * The last list element is always rounded. Any other element is compared with the element at
     * position + 1. It is not rounded only when three things hold: both have the same class, both
     * fall on the same day, and either the message is not outgoing, the other is not DELIVERED, or
     * both fall in the same minute. Example: two outgoing text messages on the same day, where the
     * other one is DELIVERED, sent at 10:01 and 10:02, give true.
     */
    private fun checkIsRoundedBg(aMessage: AMessage, aMessages: List<AMessage>, position: Int): Boolean {
        var isRounded = false
        if (aMessage == aMessages.last()) isRounded = true
        else {
            // Сравниваем с предыдущим сообщением, смотрим классы
            val previousMessage: AMessage = aMessages[position + 1]
            isRounded = !(
                aMessage.javaClass == previousMessage.javaClass &&
                    aMessage.getDateWithoutTime() == previousMessage.getDateWithoutTime() &&
                    (
                        aMessage.direction != MessageDirectionEnum.OUTGOING ||
                            previousMessage.status != SmsStatusEnum.DELIVERED ||
                            aMessage.getMinuteWithoutTime() == previousMessage.getMinuteWithoutTime()
                        )
                )
        }
        return isRounded
    }

    /**
     * Only non-incoming DELIVERED messages can show a status, and the first list element among
     * them always does. Example: two outgoing delivered messages in the same minute, with the one
     * at position - 1 also delivered, give false for the later index. So only the lower index of
     * such a run shows the status.
     */
    private fun isNeedToShowDeliveryStatus(aMessage: AMessage, aMessages: List<AMessage>, position: Int): Boolean {
        var isNeedToShow = false
        if (aMessage.direction != MessageDirectionEnum.INCOMING &&
            aMessage.status == SmsStatusEnum.DELIVERED
        ) {
            if (aMessage == aMessages.first()) return true
            else {
                val nextMessage: AMessage = aMessages[position - 1]
                // && binds before ||, so the last clause is the whole status comparison. Because
                // of the outer check, it reduces to the next message not being DELIVERED.
                isNeedToShow = nextMessage.direction == MessageDirectionEnum.INCOMING ||
                    aMessage.getMinuteWithoutTime() != nextMessage.getMinuteWithoutTime() ||
                    aMessage.status == SmsStatusEnum.DELIVERED &&
                    nextMessage.status != SmsStatusEnum.DELIVERED
            }
        }
        return isNeedToShow
    }

    /**
     * JSON is built only for contact models that are not yet in the device contacts and whose
     * content exists. Any exception is logged and gives null, which leaves the existing
     * contactDataJson unchanged.
     */
    private fun getContactDataIfNeeded(message: AMessage): String? {
        if (message is ContactMessageModel) {
            if (!message.isContactDataAddedToContacts() && message.isContentExists()) {
                try {
                    // content is used as a file path. first() throws on a file with no cards, and
                    // that exception is caught below.
                    val card = Ezvcard.parse(File(message.content)).first()
                    // The TypeToken makes Gson serialize through AContactData. The Uri adapter is
                    // registered because photoUri holds a Uri.
                    val type = object : TypeToken<AContactData>() {}.type
                    val gson = GsonBuilder().registerTypeAdapter(
                        Uri::class.java,
                        UtilsJson.UriSerializer()
                    ).create()
                    val contactData = ContactDataFactory.createEmpty()
                    contactData.nickName = card?.formattedName?.value.orEmpty()
                    card?.structuredName?.let { structuredName ->
                        contactData.nameData.apply {
                            firstName = structuredName.given.orEmpty()
                            // Only the first additional name is kept as the middle name, and it
                            // becomes empty when there is none.
                            middleName = structuredName.additionalNames?.firstOrNull().orEmpty()
                            surname = structuredName.family.orEmpty()
                        }
                    }
                    // Each vCard telephone text is wrapped in a PhoneNumber built with the
                    // application context.
                    contactData.phoneList = card.telephoneNumbers?.map { PhoneNumber(App.getContext(), it.text) }.orEmpty()
                    if (!card.photos.isNullOrEmpty()) {
                        val photo = card.photos.first()
                        // The formatted name becomes the avatar file name, so it must pass
                        // isPlainFileName. This keeps path separators and dot names out of the
                        // avatars directory.
                        if (photo.data != null && isPlainFileName(card.formattedName?.value)) {
                            val file = HelperChat.getAvatarsDirectoryFile(card.formattedName.value)
                            // An existing file is not overwritten, so a later card with the same
                            // formatted name reuses the first stored photo.
                            if (!file.exists()) UtilsIoFile.writeByteArrayFile(file, photo.data)
                            contactData.photoUri = Uri.fromFile(file)
                        }
                    } else {
                        // Without a photo, the avatar gradient colours are chosen from the current
                        // theme.
                        contactData.avatarColor = if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) R.color.orange_1 else R.color.lime_1
                        contactData.avatarColorEnd = if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) R.color.orange_4 else R.color.lime_4
                    }
                    if (contactData.phoneList.isNotEmpty()) {
                        // The contact id comes from looking up the first phone number. It is 0
                        // when no match is found.
                        val contacts: ContactData? = ContactManager.findByMsisdn(contactData.phoneList.first().mainData)
                        contactData.contactId = contacts?.contactId ?: 0
                    } else {
                        // Without phone numbers, the contact is matched by full name. The loop
                        // does not stop early, so the last matching contact wins.
                        ContactManager.getContacts().forEach { item ->
                            if (card.formattedName?.value == item.nameData.fullName) contactData.contactId = item.contactId
                        }
                    }
                    return gson.toJson(contactData, type)
                } catch (ex: Exception) {
                    UtilsLog.e(ChatDetailedMapper::class.java.simpleName, "An error occured while parsing vcard, Message uid: " + message.uid + ". $ex")
                    ex.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * This rejects null, empty, "." and "..", and any name that File reduces to a different last
     * segment. For example, "a/b" yields "b" and returns false.
     */
    private fun isPlainFileName(name: String?): Boolean =
        !name.isNullOrEmpty() && name != "." && name != ".." && File(name).name == name
}
