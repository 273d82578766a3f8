/*
 * Holds one delivery status record for a message, keyed by the message uid, with the sender's
 * msisdn and a timestamp, plus the name of its table. equals and hashCode look only at val_id and
 * messageUid.
 */
package ru.telvolin.connect.database.entity

import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.database.RcsDeliveryStatusEnum

class MessageDeliveryStatus(
    var val_id: Long = 0,
    /**
     * Uid сообщения.
     */
    var messageUid: String,
    var timestamp: Long,
    /**
     * Статус доставки.
     */
    var deliveryStatus: RcsDeliveryStatusEnum,
    /**
     * Отправитель сообщения.
     */
    var fromMsisdn: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as MessageDeliveryStatus
        // Timestamp, status and sender are ignored, so two records for the same uid that both keep
        // the factory's val_id of 0 compare equal even when their statuses differ.
        return if (val_id != that.val_id) false else messageUid == that.messageUid
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id, messageUid)
    }

    companion object {
        const val TABLE_NAME = "message_delivery_status"

        fun createMessageDeliveryStatus(
            messageUid: String,
            from: String,
            timestamp: Long,
            deliveryStatus: RcsDeliveryStatusEnum
        ): MessageDeliveryStatus {
            // The from argument is passed last, into fromMsisdn.
            return MessageDeliveryStatus(0, messageUid, timestamp, deliveryStatus, from)
        }
    }
}
