/*
 * Abstract Parcelable base for chat messages, holding message state as mutable properties with
 * defaults. The state covers ids and timestamps, status and direction, content and media links,
 * geolocation, upload and compression progress, delivery status and bot suggestions. The view type
 * comes from getViewType, which subclasses may override. Equality and hashing read only a fixed
 * subset of these fields.
 */
package ru.telvolin.connect.helpers.chats.models.message.base

import android.os.Parcelable

import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.getMsgViewType

abstract class AMessage : Parcelable {
    /**
     * Defaults to Long.MIN_VALUE until assigned, and that value takes part in equals and hashCode
     * like any other.
     */
    open var messageId: Long = Long.MIN_VALUE
    open var uid: String? = null
    open var chatId: Long = Long.MIN_VALUE
    open var citationMessageDirection: MessageDirectionEnum? = null
    open var citationMessageContent: String = ""
    open var citationMessageMimeType: String? = "text/plain"
    open var messageRefId: String? = null
    open var fromMsisdn: String? = null
    open var timestamp: Long = Long.MIN_VALUE
    open var timestampServer: Long? = null
    open var status: SmsStatusEnum = SmsStatusEnum.UNDEFINED
    open var status_read: MessageStatusReadEnum = MessageStatusReadEnum.UNDEFINED
    open var direction: MessageDirectionEnum = MessageDirectionEnum.OUTGOING
    open var content: String = ""
    open var dispatchType: MessageDispatchTypeEnum = MessageDispatchTypeEnum.SMS
    open var type: MessageTypeEnum = MessageTypeEnum.MESSAGE
    open var mimeType: String? = "text/plain"
    open var mainContentUrl: String? = null
    open var mainContentFileSize: Long? = null
    open var thumbnailUrl: String? = null
    open var thumbnail: String? = null
    open var suggestions: List<Suggestion>? = null
    open var isRoundedBg: Boolean = false
    open var showDeliveryStatus: Boolean = false
    open var htmlContent: String? = null
    open var htmlTitle: String? = null
    open var contentTitle: String? = null
    open var contentUri: String? = null
    /**
     * Unlike the properties around it, this one is not open, so subclasses cannot override it.
     */
    var msisdIcon: ChatIcon? = null

    //BotMessaging
    open var is_bot_messaging: Boolean? = false

    //Disposition option
    open var disposition: MessageDispositionTypeEnum = MessageDispositionTypeEnum.RENDER

    //Geolocation
    open var geoLat: Double? = null
    open var geoLng: Double? = null
    open var geoLabel: String? = null
    open var geoAddress: String? = null
    open var geoAccuracy: Int? = null
    open var geoDistance: Int? = null

    //Upload state
    open var failedChunk: Int? = null
    open var totalChunks: Int? = null
    open var traffic_type: String? = null
    open var uploadProgress: Float? = null

    //typing status
    open var composingStatus: ComposingStatusEnum? = null

    //delivery status
    open var deliveryStatus: RcsDeliveryStatusEnum? = null
    open var deliveryStatusType: RcsDeliveryStatusTypeEnum? = null

    //compress progress
    open var compressProgress: Float? = null

    open var contactDataJson: String? = null

    open var urlValidTimestamp: Long? = null

    open var conversationId: String? = null

    //bot message info (suggestion)
    open var bot_message: BotMessage? = null
    open var suggestionVisibility: Boolean? = true

    /**
     * By default this calls the getMsgViewType helper from utils with this message as receiver,
     * and subclasses may override it to pick a different view type.
     */
    open fun getViewType(): ChatDetailedViewType {
        return getMsgViewType()
    }

    val viewType: ChatDetailedViewType
        @JvmName("viewType") get() = getViewType()

    /**
     * Returns true at once for the same instance, then requires the exact runtime class, so two
     * different subclasses never compare equal even when their fields match. Fields left out of
     * the checks below, such as uid, mimeType, geolocation and bot_message, have no effect on the
     * result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AMessage

        if (messageId != other.messageId) return false
        if (chatId != other.chatId) return false
        if (timestamp != other.timestamp) return false
        // timestampServer is compared here but left out of hashCode, which is allowed because
        // equal objects still get equal hashes from the remaining fields.
        if (timestampServer != other.timestampServer) return false
        if (status != other.status) return false
        if (status_read != other.status_read) return false
        if (direction != other.direction) return false
        if (content != other.content) return false
        if (isRoundedBg != other.isRoundedBg) return false
        if (showDeliveryStatus != other.showDeliveryStatus) return false
        if (dispatchType != other.dispatchType) return false
        if (deliveryStatus != other.deliveryStatus) return false
        if (deliveryStatusType != other.deliveryStatusType) return false
        if (uploadProgress != other.uploadProgress) return false
        if (compressProgress != other.compressProgress) return false

        // List equality compares element by element in order, and two null lists count as equal.
        if (suggestions != other.suggestions) return false
        if (suggestionVisibility != other.suggestionVisibility) return false

        return true
    }

    /**
     * Folds the fields that equals compares, except timestampServer, using multiplier 31. A null
     * nullable field contributes 0 through Kotlin's Any?.hashCode. For example, messageId 1 and
     * chatId 2 give 1 and then 31*1+2 = 33 before timestamp is folded in.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + chatId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + status_read.hashCode()
        result = 31 * result + direction.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + isRoundedBg.hashCode()
        result = 31 * result + showDeliveryStatus.hashCode()
        result = 31 * result + dispatchType.hashCode()
        result = 31 * result + deliveryStatus.hashCode()
        result = 31 * result + deliveryStatusType.hashCode()
        result = 31 * result + uploadProgress.hashCode()
        result = 31 * result + compressProgress.hashCode()
        result = 31 * result + suggestions.hashCode()
        result = 31 * result + suggestionVisibility.hashCode()
        return result
    }
}
