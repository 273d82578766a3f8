package ru.telvolin.connect.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import java.util.UUID
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.DatabaseConfig
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.tormevex.utils.date.UtilDate

/**
 * One row of sms_messages. The constructor takes the 43 columns in table order (as the DAOs read
 * them); the factories in the companion build new outgoing, incoming and notice messages with a
 * fresh uid and messageId 0, which the insert replaces.
 */
@Entity(tableName = Message.TABLE_NAME)
open class Message(
    override var messageId: Long,
    override var chatId: Long,
    override var uid: String?,
    override var messageRefId: String?,
    override var content: String,
    override var thumbnail: String?,
    override var timestamp: Long,
    override var timestampServer: Long?,
    override var direction: MessageDirectionEnum,
    var voice: String,
    override var status_read: MessageStatusReadEnum,
    override var status: SmsStatusEnum,
    override var dispatchType: MessageDispatchTypeEnum,
    override var deliveryStatus: RcsDeliveryStatusEnum?,
    override var deliveryStatusType: RcsDeliveryStatusTypeEnum?,
    override var composingStatus: ComposingStatusEnum?,
    override var type: MessageTypeEnum,
    override var mimeType: String?,
    override var mainContentUrl: String?,
    override var mainContentFileSize: Long?,
    override var geoLabel: String?,
    override var geoAddress: String?,
    override var geoLat: Double?,
    override var geoLng: Double?,
    override var geoAccuracy: Int?,
    override var geoDistance: Int?,
    override var disposition: MessageDispositionTypeEnum,
    override var htmlTitle: String?,
    override var htmlContent: String?,
    override var contentTitle: String?,
    override var uploadProgress: Float?,
    override var contactDataJson: String?,
    override var contentUri: String?,
    override var conversationId: String?,
    override var fromMsisdn: String?,
    override var compressProgress: Float?,
    override var is_bot_messaging: Boolean?,
    override var thumbnailUrl: String?,
    override var traffic_type: String?,
    override var suggestionVisibility: Boolean?,
    override var urlValidTimestamp: Long?,
    override var failedChunk: Int?,
    override var totalChunks: Int?
) : AMessage(), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Same order as the constructor and CREATOR. Enums go by name, nullable values through
     * writeValue, so a null comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(messageId)
            writeLong(chatId)
            writeString(uid)
            writeString(messageRefId)
            writeString(content)
            writeString(thumbnail)
            writeLong(timestamp)
            writeValue(timestampServer)
            writeString(direction.name)
            writeString(voice)
            writeString(status_read.name)
            writeString(status.name)
            writeString(dispatchType.name)
            writeString(deliveryStatus?.name)
            writeString(deliveryStatusType?.name)
            writeString(composingStatus?.name)
            writeString(type.name)
            writeString(mimeType)
            writeString(mainContentUrl)
            writeValue(mainContentFileSize)
            writeString(geoLabel)
            writeString(geoAddress)
            writeValue(geoLat)
            writeValue(geoLng)
            writeValue(geoAccuracy)
            writeValue(geoDistance)
            writeString(disposition.name)
            writeString(htmlTitle)
            writeString(htmlContent)
            writeString(contentTitle)
            writeValue(uploadProgress)
            writeString(contactDataJson)
            writeString(contentUri)
            writeString(conversationId)
            writeString(fromMsisdn)
            writeValue(compressProgress)
            writeValue(is_bot_messaging)
            writeString(thumbnailUrl)
            writeString(traffic_type)
            writeValue(suggestionVisibility)
            writeValue(urlValidTimestamp)
            writeValue(failedChunk)
            writeValue(totalChunks)
        }
    }

    companion object {
        const val TABLE_NAME: String = "sms_messages"

        @JvmField
        val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {
            override fun createFromParcel(source: Parcel): Message {
                val loader = Message::class.java.classLoader
                return Message(
                    source.readLong(),
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readString()!!,
                    source.readString(),
                    source.readLong(),
                    source.readValue(loader) as Long?,
                    MessageDirectionEnum.valueOf(source.readString()!!),
                    source.readString()!!,
                    MessageStatusReadEnum.valueOf(source.readString()!!),
                    SmsStatusEnum.valueOf(source.readString()!!),
                    MessageDispatchTypeEnum.valueOf(source.readString()!!),
                    source.readString()?.let { RcsDeliveryStatusEnum.valueOf(it) },
                    source.readString()?.let { RcsDeliveryStatusTypeEnum.valueOf(it) },
                    source.readString()?.let { ComposingStatusEnum.valueOf(it) },
                    MessageTypeEnum.valueOf(source.readString()!!),
                    source.readString(),
                    source.readString(),
                    source.readValue(loader) as Long?,
                    source.readString(),
                    source.readString(),
                    source.readValue(loader) as Double?,
                    source.readValue(loader) as Double?,
                    source.readValue(loader) as Int?,
                    source.readValue(loader) as Int?,
                    MessageDispositionTypeEnum.valueOf(source.readString()!!),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readValue(loader) as Float?,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readValue(loader) as Float?,
                    source.readValue(loader) as Boolean?,
                    source.readString(),
                    source.readString(),
                    source.readValue(loader) as Boolean?,
                    source.readValue(loader) as Long?,
                    source.readValue(loader) as Int?,
                    source.readValue(loader) as Int?
                )
            }

            override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
        }

        /**
         * The common builder of the factories: every column not named here starts empty (null,
         * "" for the voice path), upload and delivery state included.
         */
        private fun create(
            chatId: Long,
            uid: String,
            content: String,
            timestamp: Long,
            direction: MessageDirectionEnum,
            statusRead: MessageStatusReadEnum,
            status: SmsStatusEnum,
            dispatchType: MessageDispatchTypeEnum,
            type: MessageTypeEnum,
            mimeType: String?,
            disposition: MessageDispositionTypeEnum,
            fromMsisdn: String?,
            conversationId: String?,
            isBot: Boolean?
        ): Message = Message(
            0, chatId, uid, null, content, null, timestamp, null, direction, "", statusRead, status,
            dispatchType, null, null, null, type, mimeType, null, null, null, null, null, null, null,
            null, disposition, null, null, null, null, null, null, conversationId, fromMsisdn, null,
            isBot, null, null, true, null, null, null
        )

        private fun newUid(): String = UUID.randomUUID().toString()

        /**
         * A service notice shown in the chat (member added, left, chat created): incoming,
         * already delivered.
         */
        fun createNotifyMessage(
            chatId: Long,
            content: String,
            timestamp: Long,
            deliveryStatus: RcsDeliveryStatusEnum,
            statusRead: MessageStatusReadEnum = MessageStatusReadEnum.READ
        ): Message = create(
            chatId, newUid(), content, timestamp, MessageDirectionEnum.INCOMING, statusRead, SmsStatusEnum.DELIVERED,
            MessageDispatchTypeEnum.RCS, MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE, DatabaseConfig.MESSAGING_RCS_CONTENT_TYPE_TEXT,
            MessageDispositionTypeEnum.RENDER, null, null, false
        ).apply { this.deliveryStatus = deliveryStatus }

        /**
         * The same notice with the read state before the delivery status, as the Java callers
         * pass them.
         */
        fun createNotifyMessage(
            chatId: Long,
            content: String,
            timestamp: Long,
            statusRead: MessageStatusReadEnum,
            deliveryStatus: RcsDeliveryStatusEnum
        ): Message = createNotifyMessage(chatId, content, timestamp, deliveryStatus, statusRead)

        /**
         * An incoming plain text (an SMS, or a text assembled from its parts).
         */
        fun createIncomingText(
            chatId: Long,
            content: String,
            timestamp: Long,
            statusRead: MessageStatusReadEnum,
            fromMsisdn: String?,
            conversationId: String? = null
        ): Message = create(
            chatId, newUid(), content, timestamp, MessageDirectionEnum.INCOMING, statusRead, SmsStatusEnum.INCOMING_SAVE,
            MessageDispatchTypeEnum.SMS, MessageTypeEnum.MESSAGE, DatabaseConfig.MESSAGING_RCS_CONTENT_TYPE_TEXT,
            MessageDispositionTypeEnum.RENDER, fromMsisdn, conversationId, false
        )

        /**
         * An incoming RCS message: it keeps the server's message id as uid and the sender's date
         * as timestampServer, and counts as delivered with the given status.
         */
        fun createIncomingRCSMsg(
            uid: String,
            chatId: Long,
            content: String,
            timestamp: Long,
            timestampServer: Long?,
            type: MessageTypeEnum,
            statusRead: MessageStatusReadEnum,
            mimeType: String?,
            disposition: MessageDispositionTypeEnum,
            deliveryStatus: RcsDeliveryStatusEnum,
            fromMsisdn: String?,
            conversationId: String?,
            isBot: Boolean,
            trafficType: String?
        ): Message = create(
            chatId, uid, content, timestamp, MessageDirectionEnum.INCOMING, statusRead, SmsStatusEnum.INCOMING_SAVE,
            MessageDispatchTypeEnum.RCS, type, mimeType, disposition, fromMsisdn, conversationId, isBot
        ).apply {
            this.timestampServer = timestampServer
            this.deliveryStatus = deliveryStatus
            this.traffic_type = trafficType
        }

        /**
         * An outgoing SMS text, stored as SENDING and read.
         */
        fun createOutgoingText(
            chatId: Long,
            content: String,
            timestamp: Long,
            msisdn: String?,
            conversationId: String?,
            isBot: Boolean
        ): Message = create(
            chatId, newUid(), content, timestamp, MessageDirectionEnum.OUTGOING, MessageStatusReadEnum.READ, SmsStatusEnum.SENDING,
            MessageDispatchTypeEnum.SMS, MessageTypeEnum.MESSAGE, DatabaseConfig.MESSAGING_RCS_CONTENT_TYPE_TEXT,
            MessageDispositionTypeEnum.RENDER, msisdn, conversationId, isBot
        )

        /**
         * An outgoing RCS text, stamped with the current local time.
         */
        fun createOutgoingRCSText(
            chatId: Long,
            content: String,
            msisdn: String?,
            conversationId: String?,
            isBot: Boolean
        ): Message = create(
            chatId, newUid(), content, UtilDate.getTimestampByCurrentTimezone(App.getContext()), MessageDirectionEnum.OUTGOING,
            MessageStatusReadEnum.READ, SmsStatusEnum.SENDING, MessageDispatchTypeEnum.RCS, MessageTypeEnum.MESSAGE,
            DatabaseConfig.MESSAGING_RCS_CONTENT_TYPE_TEXT, MessageDispositionTypeEnum.RENDER, msisdn, conversationId, isBot
        )

        /**
         * An outgoing voice note: the local file path is both the content and the voice column,
         * and the file is sent as a rendered AMR audio transfer.
         */
        fun createOutgoingVoice(
            chatId: Long,
            path: String,
            timestamp: Long,
            msisdn: String?,
            conversationId: String?,
            isBot: Boolean
        ): Message = create(
            chatId, newUid(), path, timestamp, MessageDirectionEnum.OUTGOING, MessageStatusReadEnum.READ, SmsStatusEnum.SENDING,
            MessageDispatchTypeEnum.RCS, MessageTypeEnum.FTHTTP, DatabaseConfig.MESSAGING_RCS_CONTENT_TYPE_VOICE_AMR_FULL_FORMAT,
            MessageDispositionTypeEnum.RENDER, msisdn, conversationId, isBot
        ).apply { voice = path }

        /**
         * An outgoing file transfer: the local path is the content, the local preview the
         * thumbnail; the server link is set after the upload.
         */
        fun createOutgoingMedia(
            chatId: Long,
            path: String,
            thumbnail: String?,
            timestamp: Long,
            mimeType: String?,
            fileSize: Long,
            disposition: MessageDispositionTypeEnum,
            msisdn: String?,
            conversationId: String?,
            isBot: Boolean = false
        ): Message = create(
            chatId, newUid(), path, timestamp, MessageDirectionEnum.OUTGOING, MessageStatusReadEnum.READ, SmsStatusEnum.SENDING,
            MessageDispatchTypeEnum.RCS, MessageTypeEnum.FTHTTP, mimeType, disposition, msisdn, conversationId, isBot
        ).apply {
            this.thumbnail = thumbnail
            this.mainContentFileSize = fileSize
        }

        /**
         * An outgoing location: the map snapshot path is the content, the geo columns take the
         * point (accuracy and distance in column order).
         */
        fun createOutgoingGeo(
            chatId: Long,
            path: String,
            timestamp: Long,
            geoLabel: String?,
            geoAddress: String?,
            geoLat: Double,
            geoLng: Double,
            geoAccuracy: Int,
            geoDistance: Int,
            msisdn: String?,
            conversationId: String?,
            isBot: Boolean
        ): Message = create(
            chatId, newUid(), path, timestamp, MessageDirectionEnum.OUTGOING, MessageStatusReadEnum.READ, SmsStatusEnum.SENDING,
            MessageDispatchTypeEnum.RCS, MessageTypeEnum.GEOPUSH, null, MessageDispositionTypeEnum.RENDER, msisdn,
            conversationId, isBot
        ).apply {
            this.geoLabel = geoLabel
            this.geoAddress = geoAddress
            this.geoLat = geoLat
            this.geoLng = geoLng
            this.geoAccuracy = geoAccuracy
            this.geoDistance = geoDistance
        }
    }
}
