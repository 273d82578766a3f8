/*
 * Declares the Room data access interface for the messages and rcs_message_delivery_status tables;
 * Room generates the implementation and binds each Kotlin argument to the :name placeholder with
 * the same name in its SQL. Most reads apply some mix of visibility filters that drop rows with
 * status 100, rows with is_hide 2, and rows whose status_read is INVISIBLE or WELCOME, so the
 * query a caller picks decides which rows it sees. A message is addressed either by its row id or
 * by its message uid within a chat. The status column receives both SmsStatusEnum and
 * RcsDeliveryStatusEnum values, and status_read receives both MessageStatusReadEnum and
 * ComposingStatusEnum values.
 */
package ru.telvolin.connect.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.MessageDeliveryStatus

/**
 * Enum default arguments below are bound like any other argument, so a caller can override a
 * filter value. SQLite's IS and IS NOT treat NULL as an ordinary value, so a condition such as
 * status_read IS NOT :invisible also keeps rows whose status_read is null.
 */
@Dao
interface MessageDao {
    /**
     * Returns the SQLite row id of the inserted row.
     */
    @Insert
    fun add(message: Message): Long

    /**
     * Inserts every given message and returns their row ids in the same order as the arguments.
     */
    @Insert
    fun add(vararg messages: Message): LongArray

    /**
     * List form of the vararg insert; the returned ids follow the list order.
     */
    @Insert
    fun add(messages: List<Message>): List<Long>

    /**
     * Inserts a delivery status row. setRcsMessageDeliveryStatus only updates existing rows, so
     * the row for a uid and sender has to be added here first.
     */
    @Insert
    fun addRcsMessageDeliveryStatus(status: MessageDeliveryStatus): Long

    /**
     * Matches the row by the entity's primary key and returns the number of rows changed, which is
     * 0 when no row matched.
     */
    @Update
    fun set(message: Message): Int

    /**
     * Deletes by primary key; an entity with no matching row changes nothing.
     */
    @Delete
    fun delete(message: Message)

    @Delete
    fun delete(messages: List<Message>)

    @Delete
    fun delete(vararg messages: Message)

    /**
     * Physically removes the message with this uid in the given chat and returns the number of
     * rows removed, whereas deleteMessage(String, Long) keeps the row and hides it.
     */
    @Query("DELETE FROM messages WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun delete(messageUid: String, chatId: Long): Int

    /**
     * Runs the same statement as deleteMessage(Long) and returns no row count.
     */
    @Query("DELETE FROM messages WHERE id IS :messageId")
    fun delete(messageId: Long)

    /**
     * Clears the messages table across all chats and returns the number of rows removed; this
     * statement does not touch rcs_message_delivery_status.
     */
    @Query("DELETE FROM messages")
    fun deleteAll(): Int

    /**
     * Looks the message up by row id; the return type is non-null, unlike the uid-based
     * getMessage.
     */
    @Query("SELECT * FROM messages WHERE id = :messageId")
    fun getMessage(messageId: Long): Message

    /**
     * Returns up to two of the newest rows in the chat, leaving out status 100 and rows hidden by
     * deleteMessage(String, Long), which sets is_hide to 2. When two rows share a timestamp,
     * message_side ascending decides which comes first.
     */
    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND status IS NOT 100 AND is_hide IS NOT 2
		ORDER BY timestamp DESC, message_side ASC LIMIT 2"""
    )
    fun getMostRecentlyMessages(chatId: Long): MutableList<Message>

    /**
     * LiveData variant: Room re-runs the query whenever the messages table changes. It keeps only
     * one row and also drops INVISIBLE rows, so a chat whose rows are all hidden or invisible
     * emits an empty list.
     */
    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND status IS NOT 100 AND is_hide IS NOT 2 AND status_read IS NOT :invisible
		ORDER BY timestamp DESC, message_side ASC LIMIT 1"""
    )
    fun getLDMostRecentlyMessages(
        chatId: Long,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE
    ): LiveData<List<Message>>

    /**
     * Returns every row of the chat with no visibility filter, including hidden, invisible and
     * welcome rows, in no fixed order.
     */
    @Query("SELECT * FROM messages WHERE chat_id IS :chatId")
    fun getChatMessages(chatId: Long): List<Message>

    /**
     * Returns only the row ids for one dispatch type and skips INVISIBLE rows; there is no ORDER
     * BY, so the order of the ids is not fixed.
     */
    @Query("SELECT id FROM messages WHERE chat_id IS :chatId AND dispatch_type IS :dispatchType AND status_read IS NOT :invisible")
    fun getTextChatMessagesIDs(
        chatId: Long,
        dispatchType: MessageDispatchTypeEnum,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE
    ): MutableList<Long>

	/**
	 * Removes every row of the chat except those with status 100; soft-hidden and invisible rows
	 * go too.
	 */
	@Query(
		"""
		DELETE FROM messages
		WHERE chat_id IS :chatId AND status IS NOT 100"""
	)
	// Удаляет сообщения в чате кроме сообщения-приветствия
    fun deleteChatMessages(chatId: Long)

    /**
     * Removes one row by id; an id that does not exist changes nothing.
     */
    @Query("DELETE FROM messages WHERE id IS :messageId")
    fun deleteMessage(messageId: Long)

    /**
     * Despite its name, this keeps the row and sets is_hide to 2. getMostRecentlyMessages and
     * getLDMostRecentlyMessages filter that value out, but the other reads in this interface do
     * not check is_hide.
     */
    @Query("UPDATE messages SET is_hide = 2 WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun deleteMessage(messageUid: String, chatId: Long)

    /**
     * Room expands the list into one placeholder per element; an empty list deletes nothing.
     */
    @Query("DELETE FROM messages WHERE id IN (:messageIds)")
    fun deleteMessages(messageIds: List<Long>)

    /**
     * Sets status_read on every row of the chat, UNREAD by default, including welcome and
     * invisible rows.
     */
    @Query("UPDATE messages SET status_read = :status WHERE chat_id = :chatId")
    fun updateStatusRead(chatId: Long, status: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD)

    /**
     * Besides writing status_read, this clears upload_progress and resets try_count. With the
     * default INVISIBLE, the message drops out of every read that filters INVISIBLE.
     */
    @Query("UPDATE messages SET status_read = :status, upload_progress = null, try_count = 0 WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateStatusRead(messageUid: String, chatId: Long, status: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE)

    /**
     * Stores the content URL for the message found by uid within the chat.
     */
    @Query("UPDATE messages SET main_url = :path WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateMainUrl(messageUid: String, chatId: Long, path: String)

    /**
     * Writes validTimestamp into main_url_valid for the message found by uid within the chat.
     */
    @Query("UPDATE messages SET main_url_valid = :validTimestamp WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateMainContentUrlValidTimestamp(messageUid: String, chatId: Long, validTimestamp: Long)

    /**
     * Row-id variant of the uid-based updateMainContentFilePath below; both write only
     * main_file_path.
     */
    @Query("UPDATE messages SET main_file_path = :filepath WHERE id LIKE :messageId")
    fun updateMainContentFilePath(messageId: Long, filepath: String)

    @Query("UPDATE messages SET main_file_path = :filepath WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateMainContentFilePath(messageUid: String, chatId: Long, filepath: String)

    /**
     * Whenever the thumbnail URL is replaced, main_file_download_progress is also reset to 0.
     */
    @Query("UPDATE messages SET main_file_download_progress = 0, thumbnail_url = :path WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateThumbnailUrl(messageUid: String, chatId: Long, path: String)

    /**
     * Writes only thumbnail_file_path and leaves the thumbnail URL as it is.
     */
    @Query("UPDATE messages SET thumbnail_file_path = :filepath WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateThumbnailFilePath(messageUid: String, chatId: Long, filepath: String)

    /**
     * Substring search that wraps the text in % on both sides, so an empty search string matches
     * every non-null message_text. By default it returns only type MESSAGE rows, excludes
     * INVISIBLE rows, and applies no order or limit.
     */
    @Query("SELECT * FROM messages WHERE message_text LIKE '%'||:searchQuery||'%' AND chat_id IS :chatId AND type = :message AND status_read IS NOT :invisible")
    fun getFilterMessages(
        chatId: Long,
        searchQuery: String,
        message: MessageTypeEnum = MessageTypeEnum.MESSAGE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE
    ): MutableList<Message>

	/**
	 * First page of a chat, newest first, with at most count rows, leaving out status 100,
	 * INVISIBLE and WELCOME rows. A count of 0 yields an empty list, and SQLite treats a negative
	 * LIMIT as no limit.
	 */
	@Query(
		"""
		SELECT * FROM messages
		WHERE  chat_id IS :chatId AND status IS NOT 100 AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC
		LIMIT :count"""
	)
    fun getMessagesInitial(
        chatId: Long,
        count: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): MutableList<Message>

	/**
	 * Search capped at 50 rows, newest first, that excludes NOTIFY_BECAME_RCS_CAPABLE rows and
	 * INVISIBLE and WELCOME rows. A null searchQuery makes the concatenated pattern null, and LIKE
	 * null matches nothing, so the result is empty. Unlike the count-only overload, this one does
	 * not exclude status 100.
	 */
	@Query(
		"""
		SELECT * FROM messages
		WHERE message_text LIKE '%'||:searchQuery||'%' AND chat_id IS :chatId AND type IS NOT :notType AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC
		LIMIT 50"""
	)
    fun getMessagesInitial(
        chatId: Long,
        searchQuery: String?,
        notType: MessageTypeEnum = MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Message>

	/**
	 * Same as the previous search but limited to the inclusive timestamp range startTime to
	 * endTime. With startTime 100 and endTime 200, rows at 100 and at 200 are both returned; if
	 * start is greater than end, nothing is returned.
	 */
	@Query(
		"""
		SELECT * FROM messages
		WHERE message_text LIKE '%'||:searchQuery||'%' AND chat_id IS :chatId AND type IS NOT :notType AND timestamp BETWEEN (:startTime) AND (:endTime) AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC
		LIMIT 50"""
	)
    fun getMessagesInitial(
        chatId: Long,
        searchQuery: String?,
        startTime: Long,
        endTime: Long,
        notType: MessageTypeEnum = MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Message>

	/**
	 * Search with a caller-chosen page size. Ties on timestamp are broken by message_side
	 * ascending, the same tie-break getOldestMessages uses, so rows with equal times keep one
	 * order across pages.
	 */
	@Query(
		"""
		SELECT * FROM messages
		WHERE message_text LIKE '%'||:searchQuery||'%' AND chat_id IS :chatId AND type IS NOT :notType AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC, message_side ASC
		LIMIT :count"""
	)
    fun getMessagesInitial(
        chatId: Long,
        count: Int,
        searchQuery: String?,
        notType: MessageTypeEnum = MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Message>

	/**
	 * Combines the inclusive time range of the 50-row range search with the caller-chosen count
	 * and the message_side tie-break.
	 */
	@Query(
		"""
		SELECT * FROM messages
		WHERE message_text LIKE '%'||:searchQuery||'%' AND chat_id IS :chatId AND type IS NOT :notType AND timestamp BETWEEN (:startTime) AND (:endTime) AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC, message_side ASC
		LIMIT :count"""
	)
    fun getMessagesInitial(
        chatId: Long,
        count: Int,
        searchQuery: String?,
        startTime: Long,
        endTime: Long,
        notType: MessageTypeEnum = MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Message>

    /**
     * Finds a message by chat, exact timestamp and text, with dispatch type SMS by default. The
     * text is compared with LIKE, which in SQLite ignores ASCII case. If several rows match, Room
     * returns the first row the cursor yields; if none match, it returns null.
     */
    @Query("SELECT * FROM messages WHERE chat_id IS :chatId AND message_text LIKE :content AND timestamp IS :timestamp AND dispatch_type IS :dispatchType")
    fun getMessage(chatId: Long, content: String, timestamp: Long, dispatchType: MessageDispatchTypeEnum = MessageDispatchTypeEnum.SMS): Message?

    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND type IS NOT :notType AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC
		LIMIT 1"""
    )
	// Получить последнее сообщение в чате, кроме сообщений типа notType
    fun getMaxMessage(
        chatId: Long,
        notType: MessageTypeEnum = MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): Message?

    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND timestamp < (:timestamp) AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp DESC, message_side ASC
		LIMIT :count"""
    )
	// Получить СТАРЫЕ сообщения
    fun getOldestMessages(chatId: Long, timestamp: Long, count: Int, invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE, welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME): List<Message>

    /**
     * Returns every row strictly after timestamp, oldest first and with no limit. The message_side
     * tie-break is reversed compared with the descending queries, so this list follows the mirror
     * order of those pages.
     */
    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND timestamp > (:timestamp) AND status_read IS NOT :invisible AND status_read IS NOT :welcome
		ORDER by timestamp ASC, message_side DESC"""
    )
	// Получить НОВЫЕ сообщения
    fun getNewestMessages(chatId: Long, timestamp: Long, invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE, welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME): List<Message>

    /**
     * Unlike getNewestMessages, the bound here is inclusive, so a row exactly at timestamp is
     * returned. The result is capped at count rows in ascending time.
     */
    @Query(
        """
		SELECT * FROM messages
		WHERE chat_id IS :chatId AND timestamp >= (:timestamp) AND status_read IS NOT :welcome AND status_read IS NOT :invisible
		ORDER by timestamp ASC
		LIMIT :count"""
    )
	// Получить сообщения, начиная с timestamp
    fun getMessagesInitial(
        chatId: Long,
        timestamp: Long,
        count: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Message>

    /**
     * Writes an SmsStatusEnum into status for the message with this uid in the chat.
     */
    @Query("UPDATE messages SET status = :statusEnum WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun setMessageStatus(messageUid: String, chatId: Long, statusEnum: SmsStatusEnum)

    /**
     * Row-id variant of the same SmsStatusEnum write.
     */
    @Query("UPDATE messages SET status = :statusEnum WHERE id IS :messageId")
    fun setMessageStatus(messageId: Long, statusEnum: SmsStatusEnum)

    /**
     * Shares its name with the status setters but writes status_read, not status; Kotlin picks
     * this overload from the enum type of the third argument.
     */
    @Query("UPDATE messages SET status_read = :statusEnum WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun setMessageStatus(messageUid: String, chatId: Long, statusEnum: MessageStatusReadEnum)

    /**
     * Marks the chat's incoming rows with the given read state. The trailing status_read IS NOT
     * condition skips rows already in that state, so only rows that actually change are written.
     */
    @Query("UPDATE messages SET status_read = :statusReadEnum WHERE chat_id IS :chatId AND message_side IS :incomingEnum AND status_read IS NOT :statusReadEnum")
    fun setIncomingMessagesStatusRead(chatId: Long, statusReadEnum: MessageStatusReadEnum, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING)

    /**
     * Writes an RcsDeliveryStatusEnum into status for every incoming row of the chat, whatever its
     * current status.
     */
    @Query("UPDATE messages SET status = :rcsStatusEnum WHERE chat_id IS :chatId AND message_side IS :incomingEnum")
    fun setIncomingRCSMessagesStatusRead(chatId: Long, rcsStatusEnum: RcsDeliveryStatusEnum, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING)

    //Возвращает первое непрочитанное входящее сообщение в чате
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND status_read IS :unreadEnum AND message_side IS :incomingEnum ORDER BY timestamp ASC LIMIT 1")
    fun getFirstChatUnreadIncomingMessage(chatId: Long, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING, unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD): Message?

    @Query("UPDATE messages SET upload_progress = :uploadProgress, upload_update_percentage = 0, try_count = 0 WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateUploadProgress(messageUid: String, chatId: Long, uploadProgress: Float?)

    /**
     * Unlike the uid-based overload, this one also sets compress_progress to 1 and leaves
     * upload_update_percentage unchanged; both overloads reset try_count.
     */
    @Query("UPDATE messages SET upload_progress  = :uploadProgress, compress_progress = 1, try_count = 0 WHERE id IS :messageId")
    fun updateUploadProgress(messageId: Long, uploadProgress: Float?)

    /**
     * Stores the compression progress, sets upload_file_path to an empty string and resets
     * try_count.
     */
    @Query("UPDATE messages SET compress_progress  = :compressProgress, upload_file_path = '', try_count = 0 WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateCompressMediaProgress(messageUid: String, chatId: Long, compressProgress: Float)

    /**
     * Searches all chats rather than one, returning rows whose status is SEND_ACCEPT and whose
     * type_delivery_status is PROCESSING, with the further condition that status is not FAILED.
     */
    @Query("SELECT * FROM messages WHERE status IS :accept AND type_delivery_status IS :type AND status IS NOT :notFailed")
    fun getRevokedMessage(
        accept: SmsStatusEnum = SmsStatusEnum.SEND_ACCEPT,
        type: RcsDeliveryStatusTypeEnum = RcsDeliveryStatusTypeEnum.PROCESSING,
        notFailed: RcsDeliveryStatusEnum = RcsDeliveryStatusEnum.FAILED
    ): MutableList<Message>

    //Общее количество непрочитанных входящих сообщений пользователя
    @Query("SELECT COUNT(*) FROM messages INNER JOIN chats ON chats.chat_id = messages.chat_id AND chats.owner_user_id = :ownerUserId WHERE IFNULL(messages.message_side, '') = :incomingEnum AND status_read IS :unreadEnum AND messages.status_read IS NOT :welcomeEnum AND messages.chat_id IS NOT NULL")
    fun getTotalUnreadMessageCount(ownerUserId: Long, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING, unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD,  welcomeEnum: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME): Int

    //Общее количество непрочитанных входящих сообщений пользователя (LiveData)
    @Query("SELECT COUNT(*) FROM messages INNER JOIN chats ON chats.chat_id = messages.chat_id AND chats.owner_user_id = :ownerUserId WHERE IFNULL(messages.message_side, '') = :incomingEnum AND status_read IS :unreadEnum AND messages.status_read IS NOT :welcomeEnum AND messages.chat_id IS NOT NULL")
    fun getLDTotalUnreadMessageCount(ownerUserId: Long, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING, unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD, welcomeEnum: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME): LiveData<Int>

    //Получение входящих прочитанных сообщений в чате
    @Query("SELECT * FROM messages WHERE chat_id IS :chatId AND message_side IS :incomingEnum AND status_read IS :statusReadEnum")
    fun getChatIncomingReadMessages(chatId: Long, statusReadEnum: MessageStatusReadEnum = MessageStatusReadEnum.READ, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING): MutableList<Message>

    //Получение входящих непрочитанных сообщений в чате
    @Query("SELECT * FROM messages WHERE chat_id IS :chatId AND message_side IS :incomingEnum AND status_read IS :statusReadEnum")
    fun getChatIncomingUnreadMessages(chatId: Long, statusReadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING): MutableList<Message>

    //Количество непрочитанных сообщений в чате
    @Query("SELECT COUNT(*) FROM messages WHERE chat_id = :chatId AND IFNULL(message_side, '') = :incomingEnum AND status_read IS :unreadEnum")
    fun getUnreadMessageCountInChat(chatId: Long, incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING, unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD): Int

    /**
     * Stores the contact payload in contact_data as the JSON string given.
     */
    @Query("UPDATE messages SET contact_data = :contactDataJson WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun updateMessageContactData(messageUid: String, chatId: Long, contactDataJson: String)

    /**
     * Turns each WELCOME row of the chat into INVISIBLE, so it drops out of every query that
     * filters INVISIBLE; rows in other states stay unchanged.
     */
    @Query("UPDATE messages SET status_read = :status WHERE chat_id IS :chatId AND status_read IS :welcome")
    fun hideWelcomeMessage(chatId: Long, welcome: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME, status: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE)

    /**
     * The composing marker is kept in status_read and compared against a ComposingStatusEnum
     * value; deleteComposingMessage removes the same rows and returns how many it removed.
     */
    @Query("SELECT * FROM messages WHERE chat_id = :chatId AND status_read IS :composingStatus")
    fun getComposingMessage(chatId: Long, composingStatus: ComposingStatusEnum): Message?

    @Query("DELETE FROM messages WHERE chat_id = :chatId AND status_read IS :composingStatus")
    fun deleteComposingMessage(chatId: Long, composingStatus: ComposingStatusEnum): Int

    /**
     * Sets status and time together on existing delivery rows for the uid and sender; if no row
     * matches, nothing is inserted. The from column is quoted with backticks because FROM is an
     * SQL keyword.
     */
    @Query("UPDATE rcs_message_delivery_status SET status = :deliveryStatusEnum, timestamp = :timeInMillisec WHERE messageUid LIKE :messageUid AND `from` LIKE :from")
    fun setRcsMessageDeliveryStatus(messageUid: String, from: String, timeInMillisec: Long, deliveryStatusEnum: RcsDeliveryStatusEnum)

    /**
     * Writes an RCS delivery status into the same status column that the SmsStatusEnum setters
     * use.
     */
    @Query("UPDATE messages SET status = :deliveryStatusEnum WHERE chat_id = :chatId AND message_id LIKE :messageUid")
    fun setRcsMessageStatus(messageUid: String, chatId: Long, deliveryStatusEnum: RcsDeliveryStatusEnum)

    /**
     * Row-id variant of the RCS status write.
     */
    @Query("UPDATE messages SET status = :deliveryStatusEnum WHERE id IS :messageid")
    fun setRcsMessageStatus(messageid: Long, deliveryStatusEnum: RcsDeliveryStatusEnum)

    /**
     * Returns every delivery row for the uid, possibly for several senders.
     */
    @Query("SELECT * FROM rcs_message_delivery_status WHERE messageUid LIKE :messageUid")
    fun getRcsMessageDeliveryStatus(messageUid: String): MutableList<MessageDeliveryStatus>

    /**
     * Returns the single delivery row for the uid and sender; the return type is non-null.
     */
    @Query("SELECT * FROM rcs_message_delivery_status WHERE messageUid LIKE :messageUid AND `from` LIKE :from")
    fun getRcsMessageDeliveryStatus(messageUid: String, from: String): MessageDeliveryStatus

    /**
     * Looks up by the same uid-and-chat key the update methods use, and returns null when no row
     * matches.
     */
    @Query("SELECT * FROM messages WHERE message_id LIKE :messageUid AND chat_id = :chatId")
    fun getMessage(messageUid: String, chatId: Long): Message?

    @Query("UPDATE messages SET type_delivery_status = :deliveryStatusTypeEnum WHERE chat_id = :chatId AND message_id LIKE :messageUid")
    fun setRcsMessageDeliveryStatusType(messageUid: String, chatId: Long, deliveryStatusTypeEnum: RcsDeliveryStatusTypeEnum)

    /**
     * Counts the chat's rows with the given direction whose status is either deliveredStatus or
     * displayedStatus; AND binds tighter than OR, so each half is a complete condition. For
     * example, one delivered and two displayed outgoing rows give 3.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE chat_id = :chatId AND message_side = :directionEnum AND status = :deliveredStatus OR chat_id = :chatId AND message_side = :directionEnum AND status = :displayedStatus")
    fun isMessagesDelivered(chatId: Long, directionEnum: MessageDirectionEnum, deliveredStatus: RcsDeliveryStatusEnum, displayedStatus: RcsDeliveryStatusEnum): Int?

    @Query("UPDATE messages SET message_total_chunks = :totalChunks WHERE chat_id = :chatId AND message_id LIKE :messageUid")
    fun setMessageTotalChunks(messageUid: String, chatId: Long, totalChunks: Int)

    /**
     * Stores the failed chunk index; passing null clears it.
     */
    @Query("UPDATE messages SET message_failed_chunk = :failedChunk WHERE chat_id = :chatId AND message_id LIKE :messageUid")
    fun setMessageFailedChunk(messageUid: String, chatId: Long, failedChunk: Int?)

    /**
     * Moves the chat's rows from currentStatus to targetStatus when their timestamp is at or
     * before the given value; rows in any other status stay unchanged. The timestamp is passed as
     * a String.
     */
    @Query("UPDATE messages SET status = :targetStatus WHERE chat_id = :chatId AND status IS :currentStatus AND timestamp <= :timestamp")
    fun changeStatusByTimestamp(
        chatId: Long,
        timestamp: String,
        currentStatus: RcsDeliveryStatusEnum,
        targetStatus: RcsDeliveryStatusEnum
    )

    /**
     * Text counterpart of changeStatusMediaByTimestamp, applying the same status move only to rows
     * whose type is not typeMedia (FTHTTP by default). Together, the two calls with the same
     * arguments cover every non-null-type row of the chat at or before timestamp, split by type.
     */
    @Query("UPDATE messages SET status = :targetStatus WHERE chat_id = :chatId AND status IN (:currentStatus) AND type NOT IN (:typeMedia) AND timestamp <= :timestamp")
    fun changeStatusTextMessageByTimestamp(
        chatId: Long,
        timestamp: String,
        typeMedia: MessageTypeEnum = MessageTypeEnum.FTHTTP,
        currentStatus: SmsStatusEnum,
        targetStatus: SmsStatusEnum
    )

    /**
     * Media counterpart that moves only rows whose type equals typeMedia.
     */
    @Query("UPDATE messages SET status = :targetStatus WHERE chat_id = :chatId AND status IN (:currentStatus) AND type IN (:typeMedia) AND timestamp <= :timestamp")
    fun changeStatusMediaByTimestamp(
        chatId: Long,
        timestamp: String,
        typeMedia: MessageTypeEnum = MessageTypeEnum.FTHTTP,
        currentStatus: SmsStatusEnum,
        targetStatus: SmsStatusEnum
    )
}
