package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.MessagePart

@Dao
interface MessagePartDao {

    /**
     * Uses Room's default ABORT conflict strategy: a duplicate primary key throws and nothing is
     * written. Returns the new row id.
     */
    @Insert
    fun add(messagePart: MessagePart): Long


    /**
     * All rows go in one transaction. Ids come back in argument order, and one conflict rolls back
     * the whole call.
     */
    @Insert
    fun add(vararg messageParts: MessagePart): LongArray


    /**
     * Same rules as the vararg form. An empty list inserts nothing and returns an empty list.
     */
    @Insert
    fun add(messageParts: List<MessagePart>): List<Long>


    /**
     * Get message parts
     *
     * @param parentMessageId - id of parent message
     *
     * @return list of message parts
     */
    @Query("SELECT * FROM messages_parts WHERE messages_parts.cut_msg_parent IN (:parentMessageId)")
    fun getMessageParts(parentMessageId: Long): List<MessagePart>


    /**
     * Get message parts
     *
     * @param to         - phone number to with sent message parts
     * @param from       - phone number from with sent message parts
     * @param partReference - part group reference
     *
     * @return list of message parts
     */
    @Query("SELECT * FROM messages_parts WHERE messages_parts.to_msisdn IN (:to) AND messages_parts.from_msisdn IN (:from) AND messages_parts.multi_part_param_parts_reference IN (:partReference) AND multi_part_param_sent_status = 1 AND multi_part_sms = 1 AND messages_parts.cut_msg_bdy <> ''")
    fun getMessageParts(to: String, from: String, partReference: Long): List<MessagePart>


    /**
     * Get message parts for:
     *
     * @param smsMessageId - original message id
     * @param from         - phone number from with sent message parts
     * @param notSentEnum  - status the returned parts must not have
     *
     * @return list of message parts
     */
    @Query("SELECT * FROM messages_parts WHERE messages_parts.original_msg_id IN (:smsMessageId) AND messages_parts.from_msisdn IN (:from) AND messages_parts.msg_status <> :notSentEnum")
    fun getMessageParts(smsMessageId: String, from: String, notSentEnum: SmsStatusEnum = SmsStatusEnum.NOT_SENT): List<MessagePart>


    /**
     * Get message part by id
     *
     * @param messageId  - id of message part
     *
     * @return MessagePart object
     */
    @Query("SELECT * FROM messages_parts WHERE messages_parts.cut_msg_val_id IN (:messageId)")
    fun getMessagePart(messageId: Long): MessagePart


    /**
     * Update message
     *
     * @param message - object MessagePart for updates
     */
    @Update
    fun update(message: MessagePart)


    /**
     * Update message part sent status by id
     *
     * @param id         - message part id
     * @param statusEnum - new status
     */
    @Query("UPDATE messages_parts SET msg_status = :statusEnum WHERE cut_msg_val_id = :id")
    fun updateStatus(id: Long, statusEnum: SmsStatusEnum)


    /**
     * Matches on primary key only. A part with no stored row is silently ignored.
     */
    @Delete
    fun delete(messagePart: MessagePart)


    @Delete
    fun delete(vararg messageParts: MessagePart)


    @Delete
    fun delete(messageParts: List<MessagePart>)


    /**
     * Returns the number of rows removed, or 0 when the table was already empty.
     */
    @Query("DELETE FROM " + MessagePart.TABLE_NAME)
    fun deleteAll(): Int

}
