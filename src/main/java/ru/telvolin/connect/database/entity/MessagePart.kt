/*
 * Models one row of the sms_message_parts table, a single SMS part with its chat, direction,
 * addresses, text, status, optional part numbering and optional parent id, and lets it pass
 * between Android components as a Parcelable. Equality and hashing cover every constructor field.
 * writeToParcel and CREATOR.createFromParcel must write and read the fields in the same order.
 * Enums travel by name, and each nullable number is preceded by a presence flag.
 * createDefaultMessagePart builds an instance from every field except messageId, which stays at 0.
 */
package ru.telvolin.connect.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * messageId, chatId, direction, content, timestamp and status are mutable overrides of members
 * inherited through AMessage; the other fields are fixed at construction.
 */
class MessagePart constructor(
    override var messageId: Long = 0,

    override var chatId: Long,

    override var direction: MessageDirectionEnum,

    val smsMessageId: String,

    val partReference: Int?,

    val partNumber: Int?,

    val partTotal: Int?,

    val from: String,

    val to: String,

    override var content: String,

    val charset: String,

    override var timestamp: Long,

    val invisible: Boolean,

    val deliveryReport: Boolean,

    override var status: SmsStatusEnum = SmsStatusEnum.UNDEFINED,

    val parentMessageId: Long?
) : AMessage(), Parcelable {
    /**
     * Two parts are equal only when both are exactly MessagePart (not a subclass) and all sixteen
     * constructor fields match; since several of these are var, keep them unchanged while an
     * instance serves as a hash key or set element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val part = other as MessagePart

        return messageId == part.messageId
                && ObjectsCompat.equals(chatId, part.chatId)
                && ObjectsCompat.equals(direction, part.direction)
                && ObjectsCompat.equals(smsMessageId, part.smsMessageId)
                && ObjectsCompat.equals(partReference, part.partReference)
                && ObjectsCompat.equals(partNumber, part.partNumber)
                && ObjectsCompat.equals(partTotal, part.partTotal)
                && ObjectsCompat.equals(from, part.from)
                && ObjectsCompat.equals(to, part.to)
                && ObjectsCompat.equals(content, part.content)
                && ObjectsCompat.equals(charset, part.charset)
                && ObjectsCompat.equals(timestamp, part.timestamp)
                && invisible == part.invisible
                && deliveryReport == part.deliveryReport
                && status == part.status
                && ObjectsCompat.equals(parentMessageId, part.parentMessageId)
    }

    /**
     * Hashes the same sixteen fields that equals compares, so equal parts always share a hash
     * code.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(
            messageId,
            chatId,
            direction,
            smsMessageId,
            partReference,
            partNumber,
            partTotal,
            from,
            to,
            content,
            charset,
            timestamp,
            invisible,
            deliveryReport,
            status,
            parentMessageId
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format: CREATOR reads positionally, so adding, removing or
     * reordering a write needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(messageId)
            writeLong(chatId)
            // Enums travel as their constant names; the reader's valueOf throws if a name is
            // unknown, so both sides need the same constants.
            writeString(direction.name)
            // The non-null strings are written plainly; the reader asserts each one back with !!.
            writeString(smsMessageId)

            // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
            if (partReference == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(partReference)
            }

            if (partNumber == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(partNumber)
            }

            if (partTotal == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(partTotal)
            }

            writeString(from)
            writeString(to)
            writeString(content)
            writeString(charset)
            writeLong(timestamp)
            // Booleans go out as 1 or 0; the reader treats any non-zero int as true.
            writeInt(if (invisible) 1 else 0)
            writeInt(if (deliveryReport) 1 else 0)
            writeString(status.name)

            // Same flag scheme as the part numbers, but the value is a Long, so the reader must
            // use readLong after a flag of 1.
            if (parentMessageId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(parentMessageId)
            }
        }
    }

    companion object {
        const val TABLE_NAME: String = "sms_message_parts"

        const val COLUMN_ID: String = "message_id"

        const val COLUMN_CHAT_ID: String = "chat_id"

        const val COLUMN_DIRECTION: String = "message_direction"

        const val COLUMN_SMS_MESSAGE_ID: String = "sms_message_id"

        const val COLUMN_SMS_PART_ID: String = "part_reference"

        const val COLUMN_SMS_PART_NUMBER: String = "part_number"

        const val COLUMN_SMS_PART_TOTAL: String = "part_total"

        /**
         * from and to are SQL keywords, so raw SQL naming these two columns has to quote them.
         */
        const val COLUMN_SMS_FROM: String = "from"

        const val COLUMN_SMS_TO: String = "to"

        const val COLUMN_CONTENT_TEXT: String = "content_text"

        const val COLUMN_DATA_CHARSET: String = "data_charset"

        const val COLUMN_TIMESTAMP: String = "timestamp"

        const val COLUMN_SMS_INVISIBLE: String = "invisible"

        const val COLUMN_DELIVERY_REPORT: String = "delivery_report"

        const val COLUMN_SMS_STATUS: String = "status"

        const val COLUMN_SMS_PARENT_ID: String = "parent_message_id"

        @JvmField
        val CREATOR: Parcelable.Creator<MessagePart> = object : Parcelable.Creator<MessagePart> {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order.
            // For a nullable field the first readInt is the flag: a flag of 1 followed by 3 yields
            // 3, while a flag of 0 yields null and consumes no further value.
            override fun createFromParcel(source: Parcel): MessagePart {
                return MessagePart(
                    source.readLong(),
                    source.readLong(),
                    MessageDirectionEnum.valueOf(source.readString()!!),
                    source.readString()!!,
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readLong(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    SmsStatusEnum.valueOf(source.readString()!!),
                    if (source.readInt() == 0) null else source.readLong()
                )
            }

            override fun newArray(size: Int): Array<MessagePart?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Passes every field through by name; messageId keeps its default of 0.
         */
        fun createDefaultMessagePart(
            chatId: Long,
            direction: MessageDirectionEnum,
            smsMessageId: String,
            partReference: Int?,
            partNumber: Int?,
            partTotal: Int?,
            from: String,
            to: String,
            content: String,
            charset: String,
            timestamp: Long,
            invisible: Boolean,
            deliveryReport: Boolean,
            status: SmsStatusEnum,
            parentMessageId: Long?
        ): MessagePart {
            return MessagePart(
                chatId = chatId,
                direction = direction,
                smsMessageId = smsMessageId,
                partReference = partReference,
                partNumber = partNumber,
                partTotal = partTotal,
                from = from,
                to = to,
                content = content,
                charset = charset,
                timestamp = timestamp,
                invisible = invisible,
                deliveryReport = deliveryReport,
                status = status,
                parentMessageId = parentMessageId
            )
        }
    }
}
