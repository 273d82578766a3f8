/*
 * Room access to the chat table and to chat-list views built by joining it with message rows. The
 * list queries attach an unread count and the newest send and create dates to each chat, skip
 * chats flagged as tech chats, and sort by most recent activity. The LiveData variants emit a new
 * list when the tables they read change. Enum parameters default to the values that define an
 * unread incoming message, so callers normally pass only owner ids. Writes replace on conflict,
 * and all methods are blocking.
 */
package ru.telvolin.connect.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount

@Dao
interface ChatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(chat: Chat): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(chats: List<Chat>): List<Long>

    /**
     * Returns the row ids in the same order as the passed chats.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(vararg chats: Chat): LongArray

    @Delete
    fun delete(chat: Chat)

    @Delete
    fun delete(vararg chats: Chat)

    @Delete
    fun delete(chats: List<Chat>)

    @Query("DELETE FROM chat WHERE _id = :chatId")
    fun delete(chatId: Long): Int

    @Query("DELETE FROM chat")
    fun deleteAll(): Int

    /**
     * With several rows for the same owner and number, only the first row read is returned.
     */
    @Query("SELECT * FROM chat WHERE chat_ownerUserId = :ownerUserId AND chat_msisdn = :msisdn")
    fun getChat(ownerUserId: Long, msisdn: String): Chat

    @Query("SELECT * FROM chat WHERE _id = :chatId")
    fun getChat(chatId: Long): Chat

    @Query("SELECT chat_msisdn FROM chat WHERE _id = :chatId")
    fun getChatMsisdn(chatId: Long): String

    /**
     * The correlated subquery counts, per chat, incoming messages whose read status is UNREAD or
     * WELCOME. For example, a chat with 3 incoming unread, 1 incoming WELCOME and 2 outgoing
     * unread messages gets 4. The LEFT JOIN keeps chats without messages; their MAX values are
     * NULL, so they sort last under DESC. Grouping is by chat_name, so chats sharing a name
     * collapse into one row.
     */
    @Transaction
    @Query("SELECT m.*, " +
            "(SELECT COUNT(*) FROM message WHERE chat_id = m._id " +
            "AND (message_direction = :incomingEnum " +
            "AND (message_statusRead = :unreadEnum OR message_statusRead = :welcomeEnum))) AS unreadMessageCount, " +
            "MAX(message_dateSend) AS lastMessageDateSend, " +
            "MAX(message_dateCreate) AS lastMessageCreateDate " +
            "FROM chat AS m " +
            "LEFT JOIN message ON chat_id = m._id " +
            "WHERE chat_ownerUserId = :ownerUserId AND m.chat_isTechChat = 0 " +
            "GROUP BY chat_name ORDER BY MAX(IFNULL(message_dateSend, message_dateCreate)) DESC")
    fun getСhats(
        ownerUserId: Long,
        incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING,
        unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD,
        welcomeEnum: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME
    ): List<Chat>

    /**
     * Same unread and date aggregation as the query above, but for several owners through IN,
     * delivered as LiveData of ChatWithUnreadMessageCount. Since grouping is still by chat_name,
     * same-named chats of different owners merge into one row.
     */
    @Transaction
    @Query("SELECT m.*, (SELECT COUNT(*) FROM message WHERE chat_id = m._id AND (message_direction = :incomingEnum AND (message_statusRead = :unreadEnum OR message_statusRead = :welcomeEnum))) AS unreadMessageCount," +
            " MAX(message_dateSend) AS lastMessageDateSend,  MAX(message_dateCreate) AS lastMessageCreateDate" +
            " FROM chat AS m LEFT JOIN message ON chat_id = m._id WHERE chat_ownerUserId IN (:userIdsList) " +
            "AND m.chat_isTechChat = 0 GROUP BY chat_name ORDER BY MAX(IFNULL(message_dateSend, message_dateCreate)) DESC")
    fun getChatsWithUnreadMessageCount(
        userIdsList: List<Long>,
        incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING,
        unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD,
        welcomeEnum: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME

    ): LiveData<List<ChatWithUnreadMessageCount>>

    /**
     * Single-owner LiveData variant that groups by chat_msisdn instead. Chats with equal names but
     * different numbers stay separate, while chat rows sharing a number merge.
     */
    @Transaction
    @Query("SELECT m.*, (SELECT COUNT(*) FROM message WHERE chat_id = m._id AND " +
            "(message_direction = :incomingEnum AND (message_statusRead = :unreadEnum OR message_statusRead = :welcomeEnum))) AS unreadMessageCount," +
            " MAX(message_dateSend) AS lastMessageDateSend,  MAX(message_dateCreate) AS lastMessageCreateDate" +
            " FROM chat AS m LEFT JOIN message ON chat_id = m._id WHERE chat_ownerUserId = :ownerUserId " +
            "AND m.chat_isTechChat = 0 GROUP BY chat_msisdn ORDER BY MAX(IFNULL(message_dateSend, message_dateCreate)) DESC")
    fun getLDChatsWithUnreadMessageCount(
        ownerUserId: Long,
        incomingEnum: MessageDirectionEnum = MessageDirectionEnum.INCOMING,
        unreadEnum: MessageStatusReadEnum = MessageStatusReadEnum.UNREAD,
        welcomeEnum: MessageStatusReadEnum = MessageStatusReadEnum.WELCOME

    ): LiveData<List<ChatWithUnreadMessageCount>>


    //групповые чаты без сообщений
    @Query(
        "SELECT chatinfo.* FROM chat " +
                "INNER JOIN chatinfo ON chat._id = chatinfo.id " +
                "LEFT JOIN message ON chat._id = message.chat_id " +
                "WHERE chat_ownerUserId = :ownerUserId " +
                "AND (chatinfo.conversation_id LIKE \'%group/%\') " +
                "AND (message.message_id IS null)"
    )
    /**
     * Pairs chat and chatinfo on chat._id = chatinfo.id, so both tables share the chat id. LEFT
     * JOIN plus message_id IS NULL keeps only chats with no joined message. LIKE '%group/%'
     * accepts conversation ids containing group/, e.g. abc/group/42.
     */
    fun getEmptyGroupChats(ownerUserId: Long): List<ChatInfo>

    /**
     * setChatName below runs the identical statement on chat_subject. The name stored in chatinfo
     * is a separate column, changed by ChatInfoDao.updateSubject.
     */
    @Query("UPDATE chat SET chat_subject = :subject WHERE _id = :chatId")
    fun updateSubject(chatId: Long, subject: String)

    @Query("UPDATE chat SET chat_subject = :subject WHERE _id = :chatId" )
    fun setChatName(chatId: Long, subject: String)

    /**
     * The Boolean is stored through Room's standard mapping as 0 or 1.
     */
    @Query("UPDATE chat SET chat_bot = :isChatBot WHERE _id = :chatId")
    fun updateBotField(chatId: Long, isChatBot: Boolean)
}
