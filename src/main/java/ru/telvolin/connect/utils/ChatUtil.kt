/*
 * Extension and top-level helpers for chat screens. They derive display data from message models:
 * day and minute grouping keys, bubble backgrounds and colors by theme, header text, delivery text
 * and recording durations. They also map messages, media items and picked files to
 * ChatDetailedViewType values, and classify messages by those values. getMsgViewType dispatches on
 * the concrete model class to a private helper that picks the outgoing or incoming variant, and
 * the is* predicates later test the stored viewType or contentType against the same pairs. The
 * remaining helpers work with storage and contacts: deleting a message's thumbnail and media,
 * checking files exist, and parsing vCard files to match device contacts or to write each card to
 * its own .vcf file.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ezvcard.Ezvcard
import ezvcard.util.TelUri
import java.io.File
import java.util.Calendar
import java.util.Locale
import ru.tormevex.utils.date.DateFormats
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.views.helpers.ScrollableLinearLayoutManager
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.zenbeno.lib_utils.io.UtilsIoUri
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.http.HttpCodesEnum
import ru.telvolin.connect.database.DatabaseConfig
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.dialogs.DialogChatCompressMedia
import ru.telvolin.connect.helpers.HelperMapPosition
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.helpers.chats.models.message.ContactMessageModel
import ru.telvolin.connect.helpers.chats.models.message.FileMessageModel
import ru.telvolin.connect.helpers.chats.models.message.GeoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel
import ru.telvolin.connect.helpers.chats.models.message.NotifyMessageModel
import ru.telvolin.connect.helpers.chats.models.message.TextLinkMessageModel
import ru.telvolin.connect.helpers.chats.models.message.TextMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VideoMessageModel
import ru.telvolin.connect.helpers.chats.models.message.VoiceMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsModeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter.ChatDetailedModeStream
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

/** Дата сообщения без времени */
fun AMessage.getDateWithoutTime(): Long {
    // Truncates the timestamp to midnight in the calendar's zone, so every message of one day
    // yields the same key; for example 14:37:12.500 becomes 00:00:00.000 of that date. HOUR,
    // HOUR_OF_DAY and AM_PM are all cleared because Calendar can compute the hour either from HOUR
    // with AM_PM or from HOUR_OF_DAY, and a field left set would keep the afternoon.
    val cal = UtilsDate.getCalendar(timestamp)
    cal.clear(Calendar.HOUR) // обнулить часы
    cal.clear(Calendar.HOUR_OF_DAY)
    cal.clear(Calendar.AM_PM) // обнулить AM/PM
    cal.clear(Calendar.MINUTE) // обнулить минуты
    cal.clear(Calendar.SECOND) // обнулить секунды
    cal.clear(Calendar.MILLISECOND) // обнулить миллисекунды
    return cal.timeInMillis
}

/** Время сообщения с точностью до минуты */
fun AMessage.getMinuteWithoutTime(): Long {
    // Truncates to the whole minute, so 10:15:42.318 and 10:15:03.000 both give 10:15:00.000 and
    // fall into one minute group.
    val cal = UtilsDate.getCalendar(timestamp)
    cal.clear(Calendar.SECOND) // обнулить секунды
    cal.clear(Calendar.MILLISECOND) // миллисекунды
    return cal.timeInMillis
}

/**
 * Returns null without scrolling when the manager is not a ScrollableLinearLayoutManager, so
 * callers can detect that nothing happened.
 */
fun RecyclerView.LayoutManager.scrollToPositionWithOffset(position: Int, offset: Int): Unit? {
    return (this as? ScrollableLinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
}

/**
 * Like the scroll helper above, a null result means the manager is of another type and the flag
 * was not applied.
 */
fun RecyclerView.LayoutManager.setScrollEnabled(scrollEnabled: Boolean): Unit? {
    return (this as? ScrollableLinearLayoutManager)?.setScrollEnabled(scrollEnabled)
}

/** Фон сообщения */
@DrawableRes
fun AMessage.getMsgBg(): Int {
    // Only LIGHT_THEME selects the light drawables; any other theme value falls through to the
    // dark variants.
    return if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
        if (direction == MessageDirectionEnum.INCOMING) this.getInMsgBg() else getOutMsgBg()
    } else {
        if (direction == MessageDirectionEnum.INCOMING) getInMsgBgDark() else getOutMsgBgDark()
    }
}

@ColorRes
fun AMessage.getMsgBgColor(): Int {
    // Incoming bubbles get one fixed color per theme. Outgoing RCS bubbles get a blueberry shade
    // that differs by theme, and every other outgoing dispatch type gets grey_stone in both
    // themes.
    return if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
        if (direction == MessageDirectionEnum.INCOMING) R.color.white_space
        else if (dispatchType == MessageDispatchTypeEnum.RCS) R.color.blueberry_2 else R.color.grey_stone
    } else {
        if (direction == MessageDirectionEnum.INCOMING) R.color.black_smoke
        else if (dispatchType == MessageDispatchTypeEnum.RCS) R.color.blueberry_3 else R.color.grey_stone
    }
}

/**
 * Chooses a header by checking today first, then yesterday, and otherwise formats the date with
 * PATTERN_2. That formatted result is asserted non-null with !!.
 */
fun AMessage.getSmsHeader(context: Context): String {
    val cal = UtilsDate.getCalendar(timestamp)
    return if (UtilsDate.isToday(cal)) {
        context.getString(R.string.screen_messenger_chat_header_today)
    } else if (UtilsDate.isYesterday(cal.time)) {
        context.getString(R.string.screen_messenger_chat_header_yesterday)
    } else {
        UtilsFormatDate.parseDateToString(cal.time, DateFormats.PATTERN_2.pattern)!!
    }
}

/**
 * All four conditions must hold: RCS dispatch, a status of SEND_ACCEPT or NOT_DELIVERED, a
 * delivery status other than FAILED, and a delivery status type of PROCESSING. For example, an RCS
 * message in SEND_ACCEPT whose delivery status type is not PROCESSING cannot be revoked.
 */
fun AMessage.canRevoke(): Boolean {
    return dispatchType == MessageDispatchTypeEnum.RCS
            && status in listOf(
        SmsStatusEnum.SEND_ACCEPT,
        SmsStatusEnum.NOT_DELIVERED
    )
            && deliveryStatus != RcsDeliveryStatusEnum.FAILED
            && deliveryStatusType == RcsDeliveryStatusTypeEnum.PROCESSING
}

/**
 * Each mode enum has a pair of checks, one for MULTI_SELECT and one for DEFAULT. The stream
 * variants below repeat the same comparisons for their own enums.
 */
fun ChatDetailedMode.isSelected(): Boolean {
    return this == ChatDetailedMode.MULTI_SELECT
}

fun ChatDetailedMode.isDefault(): Boolean {
    return this == ChatDetailedMode.DEFAULT
}

fun ChatDetailedModeStream.isSelected(): Boolean {
    return this == ChatDetailedModeStream.MULTI_SELECT
}

fun ChatDetailedModeStream.isDefault(): Boolean {
    return this == ChatDetailedModeStream.DEFAULT
}


fun ChatsMode.isSelected(): Boolean {
    return this == ChatsMode.MULTI_SELECT
}

fun ChatsModeStream.isSelected(): Boolean {
    return this == ChatsModeStream.MULTI_SELECT
}

fun ChatsMode.isDefault(): Boolean {
    return this == ChatsMode.DEFAULT
}

fun ChatsModeStream.isDefault(): Boolean {
    return this == ChatsModeStream.DEFAULT
}

@DrawableRes
private fun AMessage.getOutMsgBg(): Int {
    // In the light theme, outgoing RCS messages get the blue square and every other dispatch type
    // gets the dark square.
    return if (dispatchType == MessageDispatchTypeEnum.RCS) {
        R.drawable.bg_outcoming_message_square_blue
    } else {
        R.drawable.bg_outcoming_message_square_dark
    }
}

@DrawableRes
private fun AMessage.getOutMsgBgDark(): Int {
    // In the dark theme only RCS switches to a dark blue drawable; non-RCS messages reuse the same
    // dark square as the light theme.
    return if (dispatchType == MessageDispatchTypeEnum.RCS) {
        R.drawable.bg_outcoming_message_square_blue_dark
    } else {
        R.drawable.bg_outcoming_message_square_dark
    }
}

/**
 * Incoming backgrounds ignore the dispatch type; only the theme picks between this drawable and
 * the dark one below.
 */
@DrawableRes
private fun AMessage.getInMsgBg(): Int {
    return R.drawable.bg_incoming_message_square
}

@DrawableRes
private fun AMessage.getInMsgBgDark(): Int {
    return R.drawable.bg_incoming_message_square_dark
}


/**
 * The time shown is the message's own timestamp, formatted by getHumanTime and substituted into
 * the delivered-text resource.
 */
fun AMessage.getDeliveryStatus(context: Context): String {
    return context.getString(
        R.string.screen_messenger_chat_outcoming_message_delivered_text,
        UtilsFormatDate.getHumanTime(UtilsDate.getCalendar(timestamp).time)
    )
}

/**
 * Converts milliseconds to M:SS with the minutes unpadded. For example, 125000 gives 125 seconds,
 * which is minute 2 and second 5, so the result is "2:05". Minutes never wrap into hours: 3725000
 * gives "62:05".
 */
fun Long.formatRecordAudioTime(): String {
    val time = this / 1000
    val second = time % 60
    val minute = time / 60
    return String.format("%01d:%02d", minute, second)
}

/**
 * Same arithmetic as formatRecordAudioTime, but the minutes are padded to two digits, so 125000
 * gives "02:05".
 */
fun Long.updateRecordAudioTime(): String {
    val time = this / 1000
    val second = time % 60
    val minute = time / 60
    return String.format("%02d:%02d", minute, second)
}

/**
 * Counts DELIVERED, SEND_ACCEPT, SENT and INCOMING_SAVE as sent; every other status, including
 * NOT_SENT, returns false.
 */
fun AMessage.isSended(): Boolean {
    return status == SmsStatusEnum.DELIVERED || status == SmsStatusEnum.SEND_ACCEPT || status == SmsStatusEnum.SENT || status == SmsStatusEnum.INCOMING_SAVE
}

/**
 * Dispatches on the concrete model class. NotifyMessageModel maps to NOTIFY whatever its
 * direction, and any class not listed falls back to the file type for its direction.
 */
fun AMessage.getMsgViewType(): ChatDetailedViewType {
    return when (this) {
        is TextMessageModel -> getTextMsgViewType()
        is TextLinkMessageModel -> getTextLinkMsgViewType()
        is VoiceMessageModel -> getVoiceMsgViewType()
        is ImageMessageModel -> getImageMsgViewType()
        is VideoMessageModel -> getVideoMsgViewType()
        is ContactMessageModel -> getContactMsgViewType()
        is GeoMessageModel -> getGeoMsgViewType()
        is NotifyMessageModel -> ChatDetailedViewType.NOTIFY
        is BotMessageModel -> getBotMsgViewType()
        else -> {
            getFileMsgViewType()
        }
    }
}

/**
 * Media items always map to outgoing view types. GIF and MEDIA both render as images, while VOICE,
 * AUDIO and CALL_RECORD all render as voice. Any media type not listed becomes a file.
 */
fun ChatMedia.getMsgViewType(): ChatDetailedViewType {
    return when (itemType) {
        BaseChatMediaVH.MediaType.GIF, BaseChatMediaVH.MediaType.MEDIA -> ChatDetailedViewType.OUTCOMING_IMAGE
        BaseChatMediaVH.MediaType.LINKS -> ChatDetailedViewType.OUTCOMING_TEXT_LINK
        BaseChatMediaVH.MediaType.VOICE, BaseChatMediaVH.MediaType.AUDIO, BaseChatMediaVH.MediaType.CALL_RECORD -> ChatDetailedViewType.OUTCOMING_VOICE
        BaseChatMediaVH.MediaType.GEO -> ChatDetailedViewType.OUTCOMING_GEO
        BaseChatMediaVH.MediaType.FILES -> ChatDetailedViewType.OUTCOMING_FILE
        BaseChatMediaVH.MediaType.VIDEO -> ChatDetailedViewType.OUTCOMING_VIDEO
        else -> {
            ChatDetailedViewType.OUTCOMING_FILE
        }
    }
}

/**
 * Each per-kind helper returns the outgoing type only for OUTGOING; every other direction value
 * gets the incoming type.
 */
private fun AMessage.getTextMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_TEXT
    else ChatDetailedViewType.INCOMING_TEXT
}

private fun AMessage.getTextLinkMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_TEXT_LINK
    else ChatDetailedViewType.INCOMING_TEXT_LINK
}

private fun AMessage.getVoiceMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_VOICE
    else ChatDetailedViewType.INCOMING_VOICE
}

private fun AMessage.getImageMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_IMAGE
    else ChatDetailedViewType.INCOMING_IMAGE
}

private fun AMessage.getContactMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_CONTACT
    else ChatDetailedViewType.INCOMING_CONTACT
}

private fun AMessage.getGeoMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_GEO
    else ChatDetailedViewType.INCOMING_GEO
}

private fun AMessage.getVideoMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_VIDEO
    else ChatDetailedViewType.INCOMING_VIDEO
}

private fun AMessage.getFileMsgViewType(): ChatDetailedViewType {
    return if (direction == MessageDirectionEnum.OUTGOING) ChatDetailedViewType.OUTCOMING_FILE
    else ChatDetailedViewType.INCOMING_FILE
}

/**
 * Only the BOT_MESSAGE type maps to BOT_CARD.
 */
private fun AMessage.getBotMsgViewType(): ChatDetailedViewType {
    return when (this.type) {
        MessageTypeEnum.BOT_MESSAGE -> ChatDetailedViewType.BOT_CARD
        else -> TODO("not impemented")
    }
}

/**
 * Removes a message's local traces in three steps. First it deletes the thumbnail file and asks
 * the media scanner to rescan that path, so the media index can drop it; the scan runs even when
 * the file was already gone. Then it deletes the message's chat media through
 * SettingsMemoryController, and finally it removes its download chunks.
 */
fun AMessage.deleteMessageContentFromStorage() {
    thumbnail?.let { thumb ->
        if (File(thumb).exists()) {
            File(thumb).delete()
        }
        MediaScannerConnection.scanFile(
            App.getContext(), arrayOf(File(thumb).toString()), arrayOf(File(thumb).name), null
        )
    }

    // Long.MIN_VALUE marks a message with no usable id, so the media lookup by id is skipped for
    // it.
    if (this.messageId != Long.MIN_VALUE) {
        // Inside apply, this is the controller, so the labelled
        // this@deleteMessageContentFromStorage is needed to read the message's id.
        SettingsMemoryController(App.getContext()).apply {
            deleteMediaFromStorage(getChatMedia(listOf(this@deleteMessageContentFromStorage.messageId)))
        }
    }

    ControllerFileDownloader.removeMessageChunks(this)
}

/**
 * Проверить наличие контента в памяти данных
 */
fun AMessage.isContentExists(): Boolean {
    // Treats content as a local file path; a null or empty content returns false without touching
    // the filesystem.
    return !this.content.isNullOrEmpty() && File(this.content).exists()
}

/**
 * Проверить наличие превью в памяти данных
 */
fun AMessage.isThumbnailExists(): Boolean {
    return this.thumbnail != null && File(this.thumbnail).exists()
}

fun AMessage.isIncoming() = direction == MessageDirectionEnum.INCOMING

fun AMessage.isOutgoing() = direction == MessageDirectionEnum.OUTGOING

/**
 * Plain text and text-link types count as text in both directions.
 */
fun MessageToSendModel.isText() =
    contentType == ChatDetailedViewType.INCOMING_TEXT ||
            contentType == ChatDetailedViewType.OUTCOMING_TEXT ||
            contentType == ChatDetailedViewType.OUTCOMING_TEXT_LINK ||
            contentType == ChatDetailedViewType.INCOMING_TEXT_LINK

fun MessageToSendModel.isGeo() = contentType == ChatDetailedViewType.INCOMING_GEO ||
        contentType == ChatDetailedViewType.OUTCOMING_GEO

fun MessageToSendModel.isVideo() =
    contentType == ChatDetailedViewType.INCOMING_VIDEO || contentType == ChatDetailedViewType.OUTCOMING_VIDEO

fun MessageToSendModel.isAudio() =
    contentType == ChatDetailedViewType.INCOMING_VOICE || contentType == ChatDetailedViewType.OUTCOMING_VOICE

fun MessageToSendModel.isFile() =
    contentType == ChatDetailedViewType.INCOMING_FILE || contentType == ChatDetailedViewType.OUTCOMING_FILE

fun MessageToSendModel.isImage() =
    contentType == ChatDetailedViewType.INCOMING_IMAGE || contentType == ChatDetailedViewType.OUTCOMING_IMAGE

/**
 * The message predicates test the stored viewType field, not the model class, so they agree with
 * the class only if viewType was set consistently.
 */
fun AMessage.isGeo() = viewType == ChatDetailedViewType.INCOMING_GEO ||
        viewType == ChatDetailedViewType.OUTCOMING_GEO

fun AMessage.isAudio() =
    viewType == ChatDetailedViewType.INCOMING_VOICE || viewType == ChatDetailedViewType.OUTCOMING_VOICE

fun AMessage.isVideo() =
    viewType == ChatDetailedViewType.INCOMING_VIDEO || viewType == ChatDetailedViewType.OUTCOMING_VIDEO

fun AMessage.isImage() =
    viewType == ChatDetailedViewType.INCOMING_IMAGE || viewType == ChatDetailedViewType.OUTCOMING_IMAGE

fun AMessage.isFile() =
    viewType == ChatDetailedViewType.INCOMING_FILE || viewType == ChatDetailedViewType.OUTCOMING_FILE

fun MessageToSendModel.isContact() =
    contentType == ChatDetailedViewType.OUTCOMING_CONTACT || contentType == ChatDetailedViewType.INCOMING_CONTACT

fun AMessage.isContact() =
    viewType == ChatDetailedViewType.OUTCOMING_CONTACT  || viewType == ChatDetailedViewType.INCOMING_CONTACT

/**
 * True only for an outgoing image whose content is a full link rather than a local path and whose
 * MIME type, lowercased, equals "image/gif". Incoming images never qualify.
 */
fun AMessage.isExternalGif() =
    (viewType == ChatDetailedViewType.OUTCOMING_IMAGE && UtilFormatLink.isFullLink(this.content) && this.mimeType?.lowercase(Locale.getDefault()) == "image/gif")

/**
 * The same four text types as isText; any media type is refused for SMS.
 */
fun MessageToSendModel.canSendBySms() =
    contentType == ChatDetailedViewType.OUTCOMING_TEXT ||
            contentType == ChatDetailedViewType.INCOMING_TEXT ||
            contentType == ChatDetailedViewType.OUTCOMING_TEXT_LINK ||
            contentType == ChatDetailedViewType.INCOMING_TEXT_LINK

/**
 * Only text and text-link messages offer copying; their content is the text itself.
 */
fun AMessage.canCopyContent() =
    viewType == ChatDetailedViewType.OUTCOMING_TEXT ||
            viewType == ChatDetailedViewType.INCOMING_TEXT ||
            viewType == ChatDetailedViewType.OUTCOMING_TEXT_LINK ||
            viewType == ChatDetailedViewType.INCOMING_TEXT_LINK

/**
 * The mimeType field holds the COMPRESSING_MEDIA enum name as a marker while media is being
 * compressed, so an equality check on the string detects that state.
 */
fun AMessage.isCompressingMediaFile() =
    mimeType == MessageContentTypeEnum.COMPRESSING_MEDIA.toString()

/**
 * True for either failure status; a message still in progress is neither.
 */
fun AMessage.notSentOrDelivered() =
    (status == SmsStatusEnum.NOT_SENT || status == SmsStatusEnum.NOT_DELIVERED)

/**
 * Exact, case-sensitive string comparison against each supported format. An empty list or no match
 * returns false.
 */
fun isAudioSupportsPlayback(mimeType: String): Boolean {
    DatabaseConfig.SUPPORTED_AUDIO_FORMATS.forEach {
        if (mimeType == it) return true
    }
    return false
}

/**
 * A null or empty JSON string gives false. Otherwise the JSON is parsed into AContactData with a
 * Uri deserializer registered, a contactId of 0 is treated as no contact, and the result is true
 * only when ContactManager finds a contact for that id. Parse errors are printed and also give
 * false.
 */
fun ContactMessageModel.isContactDataAddedToContacts(): Boolean {
    var isContact = false
    this.contactDataJson?.let {
        if (it.isNotEmpty()) {
            // The anonymous TypeToken subclass keeps the generic type at runtime so that Gson can
            // build AContactData.
            val resultType = object : TypeToken<AContactData>() {}.type
            try {
                val data: AContactData? = GsonBuilder()
                    .registerTypeAdapter(Uri::class.java, UtilsJson.UriDeserializer())
                    .create().fromJson(it, resultType)
                data?.let {
                    if (it.contactId != 0) {
                        ContactManager.getContactById(it.contactId)?.let {
                            isContact = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return isContact
}

/**
 * The return inside let exits the whole function, so the trailing log and null are reached only
 * when no MIME type is found.
 */
fun getMessageViewTypeFromUri(uri: Uri): ChatDetailedViewType? {
    UtilFile.getFileMimeTypeFromUri(uri)?.let { mime ->
        UtilsLog.d("chatUtil.kt", "getMessageViewTypeFromFilepath mime type: $mime")
        // Any MIME type containing "card", ignoring case (for example "text/vcard" or
        // "text/x-vcard"), is treated as a contact before the content-type lookup.
        return if (mime.contains("card", true)) {
            ChatDetailedViewType.OUTCOMING_CONTACT
        } else {
            // The MIME type is uppercased and passed to getFileContentType; its result is compared
            // with enum names, and anything other than audio, image or video becomes a file.
            when (getFileContentType(mime.uppercase(Locale.ROOT))) {
                MessageContentTypeEnum.AUDIO.toString() -> ChatDetailedViewType.OUTCOMING_VOICE
                MessageContentTypeEnum.IMAGE.toString() -> ChatDetailedViewType.OUTCOMING_IMAGE
                MessageContentTypeEnum.VIDEO.toString() -> ChatDetailedViewType.OUTCOMING_VIDEO
                else -> ChatDetailedViewType.OUTCOMING_FILE
            }
        }
    }
    UtilsLog.e("chatUtil.kt", "ERROR: getMessageViewTypeFromFilepath mime == null, return")
    return null
}

/**
 * Missing label or address become empty strings, and missing coordinates become 0.0 each.
 */
fun AMessage.getGeoPositionOnMap(): PositionOnMap {
    return PositionOnMap(
        this.geoLabel ?: "",
        this.geoAddress ?: "",
        0L,
        PointOnMap(this.geoLat ?: 0.0, this.geoLng ?: 0.0),
        HelperMapPosition.MarkerTypes.POINT
    )
}

/**
 * Only the first card in the file is used. With a phone number, the contact is looked up by the
 * first number's text and may be null. Without one, contacts are scanned and the first whose full
 * name exactly equals the card's formatted name is returned at once.
 */
fun getContactDataFromVCard(file: File): ContactData? {
    var content: ContactData? = null

    //parse file
    val vCards = Ezvcard.parse(file)
    var phoneUri: TelUri? = null
    val phoneList = vCards.first().telephoneNumbers
    val phoneMsisdn = phoneList?.firstOrNull()?.text

    if (phoneMsisdn != null) {
        content = ContactManager.findByMsisdn(phoneMsisdn)
    } else {
        UtilsLog.d("ChatUtil", "cant find contact by msisdn, start finding by name")
        for (contact in ContactManager.getContacts()) {
            if (vCards.first().formattedName?.value == contact.nameData.fullName) {
                UtilsLog.d("ChatUtil", "find contact by name: ${contact.contactId}")
                return contact
            }
        }
        UtilsLog.d("ChatUtil", "cant find contact by name")
    }

    // phoneUri is only logged; it does not affect the returned contact.
    phoneUri = phoneList.firstOrNull()?.uri

    UtilsLog.d("ChatUtil", "phone uri: $phoneUri")
    UtilsLog.d("ChatUtil.kt", "getContactData() returns: phone: $phoneMsisdn, contact: $content")

    return content
}

/**
 * A null path becomes an empty one, and a missing file returns an empty list. Each card in the
 * file is written separately and named after the display name of the matching contact, or after
 * the current timestamp when none matches.
 */
fun writeVCardsFromFileToStorage(activity: Context, filepath: String?): List<String> {
    val filepathContext = filepath ?: ""
    val insertedFilePaths = ArrayList<String>()
    val file = File(filepathContext)
    if (!file.exists()) return emptyList()

    //parse file
    val vCards = Ezvcard.parse(file).all()

    for (vCard in vCards) {
        val phoneMsisdn = vCard.telephoneNumbers?.firstOrNull()?.text

        val foundContact = phoneMsisdn?.let { ContactManager.findByMsisdn(it) }

        // mkdir creates one level only, so Media is created before Media/contacts to make sure the
        // parent exists.
        val contactsFolder =
            File(activity.getExternalFilesDir(null), "Media")
        if (!contactsFolder.exists()) {
            contactsFolder.mkdir()
        }

        val subFolder =
            File(activity.getExternalFilesDir(null), "Media/contacts")
        if (!subFolder.exists()) {
            subFolder.mkdir()
        }

        val fileName = if (foundContact != null) ContactManager.getDisplayName(foundContact)
        else UtilDate.getTimestampByCurrentTimezone(activity).toString()
        val filePath = "${subFolder}/${fileName}.vcf"


        UtilsLog.d("ChatUtil", "writeVcardsFromFileToStorage write to $filePath")

        // A failed write is logged and skipped, so the returned list holds only the paths that
        // were written.
        try {
            Ezvcard.write(vCard).go(File(filePath))
            val insertedFilePath = File(filePath).absolutePath
            insertedFilePaths.add(insertedFilePath)
        } catch (e: Exception) {
            UtilsLog.d("ChatUtil", "ERROR: writeVCardsFromFileToStorage e: $e")
        }
    }

    return insertedFilePaths
}

/**
 * The contact id read from the URI is parsed as an Int. Any exception, including a non-numeric id,
 * is logged and gives null, and a null id also gives null.
 */
fun getContactDataFromUri(context: Context, uri: Uri): ContactData? {
    return try {
        val contactId = UtilsIoUri.getDataContactId(context, uri)
        var contact: ContactData? = null
        if (contactId != null) {
            contact = ContactManager.getContactById(Integer.parseInt(contactId))
        }
        contact
    } catch (e: Exception) {
        UtilsLog.e("ChatUtil", "ERROR: getContactDataFromUri exception: $e")
        null
    }
}

/**
 * Builds a placeholder send model with chatId and timestamp set to -1, typed as an outgoing file
 * and flagged mimeUndefined, which isUndefinedMessage reads back.
 */
fun getMessageWithUndefinedContent(filepath: String = "") = MessageToSendModel(
    chatId = -1L,
    timestamp = -1L,
    contentType = ChatDetailedViewType.OUTCOMING_FILE,
    content = filepath,
    disposition = MessageDispositionTypeEnum.RENDER,
    mimeUndefined = true,
)

fun MessageToSendModel.isUndefinedMessage() = this.mimeUndefined

/**
 * Null or empty gives false; otherwise only the exact string "410" matches.
 */
fun String?.isRemoteFileDeletedByErrorCode() = if (this.isNullOrEmpty()) false else (this == "410")

/**
 * Null or empty gives false. Otherwise the string is resolved with HttpCodesEnum.valueOf and
 * compared with OUT_OF_FREE_SPACE_ERROR_CODE.
 */
fun String?.isNotEnoughFreeSpaceByErrorCode() =
    if (this.isNullOrEmpty()) false else HttpCodesEnum.valueOf(
        this ?: ""
    ) == HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE

/**
 * Sorts in place by ascending timestamp, and only when there are at least two items and none has a
 * null timestamp; otherwise the list is left in its order. The same list is returned so the call
 * can be chained.
 */
fun ArrayList<MessageToSendModel>.sortByDate(): ArrayList<MessageToSendModel> {
    if (this.all { it -> it.timestamp != null } && this.size > 1) {
        this.sortWith { item_1, item_2 ->
            compareValues(item_1.timestamp, item_2.timestamp)
        }
    }

    return this
}

/**
 * Only image, video and file models count as media; voice, geo and contact messages do not.
 */
fun AMessage.isMediaMessage(): Boolean {
    return this is ImageMessageModel || this is VideoMessageModel || this is FileMessageModel
}

/**
 * A null MIME type gives a file. The listed concrete types, such as "webp" or "tiff", are sent as
 * files, and every other type renders as an image.
 */
fun getImageViewType(mimeType: String?): ChatDetailedViewType {
    mimeType?.let {
        return when (UtilFile.getFileMimeConcreteType(it)) {
            "bmp", "apng", "webp", "svg+xml", "ico", "tiff" -> ChatDetailedViewType.OUTCOMING_FILE
            else -> ChatDetailedViewType.OUTCOMING_IMAGE
        }
    }
    return ChatDetailedViewType.OUTCOMING_FILE
}

/**
 * Only the mp4, avi and mov concrete types render as video; any other type, or a null one, becomes
 * a file.
 */
fun getVideoViewType(mimeType: String?): ChatDetailedViewType {
    mimeType?.let {
        return when (UtilFile.getFileMimeConcreteType(it)) {
            "mp4", "avi", "mov" -> ChatDetailedViewType.OUTCOMING_VIDEO
            else -> ChatDetailedViewType.OUTCOMING_FILE
        }
    }
    return ChatDetailedViewType.OUTCOMING_FILE
}

/**
 * Same check as the message version: the content path must be non-empty and the file must exist.
 */
fun MessageToSendModel.isContentExists(): Boolean {
    return !this.content.isNullOrEmpty() && File(this.content).exists()
}

/**
 * A chat is a group chat when its conversation_id is non-empty; a null chatInfo or a null id gives
 * false.
 */
fun ChatModel.isGroupChat() = chatInfo?.conversation_id?.isNotEmpty() ?: false

fun ChatDetailedViewType.isImage() = this == ChatDetailedViewType.OUTCOMING_IMAGE || this == ChatDetailedViewType.INCOMING_IMAGE

fun ChatDetailedViewType.isVideo() = this == ChatDetailedViewType.OUTCOMING_VIDEO || this == ChatDetailedViewType.INCOMING_VIDEO

/**
 * Only NONE means the media is sent without compression.
 */
fun DialogChatCompressMedia.Companion.CompressTypeEnum.isDoNotCompress() =
    this == DialogChatCompressMedia.Companion.CompressTypeEnum.NONE
