/*
 * Room access to chatmedia, where each row is one attachment tied to a message and a chat; it
 * serves both storage accounting and media galleries. Size queries sum mediaSize for rows whose
 * path contains the external folder path. Their path argument defaults to a %...% pattern built
 * from HelperMediaContent.getExternalFolder() and is evaluated on each call. Gallery queries join
 * message to drop deleted or invisible messages, filter by media type and a caller-supplied LIKE
 * pattern, and list the highest message id first. Enum defaults fix the media or message type, so
 * callers usually pass only ids, search text and the deleted flag.
 */
package ru.telvolin.connect.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH.MediaType
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity

@Dao
interface ChatMediaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(media: ChatMedia): Long

    /**
     * Returns the row ids in the order of the passed list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(medias: List<ChatMedia>): List<Long>

    @Delete
    fun delete(media: ChatMedia)

    @Delete
    fun delete(vararg medias: ChatMedia)

    @Delete
    fun delete(medias: List<ChatMedia>)

    /**
     * Removes every attachment row of the message, not a single media row.
     */
    @Query("DELETE FROM chatmedia WHERE message_id = :messageId")
    fun deleteChatMedia(messageId: Long)

    /**
     * Each id is bound into IN; an empty list matches nothing and deletes no rows.
     */
    @Query("DELETE FROM chatmedia WHERE message_id in (:messageId)")
    fun deleteChatMedia(messageId: List<Long>)

    /**
     * Deletes one media type from one chat whatever the message state, e.g. every AUDIO row of a
     * given chat.
     */
    @Query("DELETE FROM chatmedia " +
            "WHERE chat_id = :chatId AND media_type = :mediaType")
    fun deleteChatMedia(chatId: Long, mediaType: MediaType)

    /**
     * With several attachments on one message, only the first row read is returned;
     * getChatMedia(Long) below runs the same query.
     */
    @Query("SELECT * FROM chatmedia WHERE message_id = :messageId")
    fun getMedia(messageId: Long): ChatMedia

    @Query("SELECT * FROM chatmedia WHERE message_id in (:messageId)")
    fun getChatMedia(messageId: List<Long>):  List<ChatMedia>

    @Query("SELECT * FROM chatmedia WHERE message_id = :messageId")
    fun getChatMedia(messageId: Long): ChatMedia

    /**
     * With a folder path of /storage/x/app, the default pattern is %/storage/x/app%, so any
     * mediaPath containing that folder is summed and files kept elsewhere are not.
     */
    @Query("SELECT SUM(mediaSize) FROM chatmedia WHERE chat_id = :chatID AND mediaPath LIKE :path")
    fun getChatMediaSize(chatID: Long, path: String = "%${HelperMediaContent.getExternalFolder().path}%"): Long

    /**
     * Per-chat totals for one owner: the INNER JOIN on chat limits media to that owner's chats,
     * and a chat with no matching media yields no row at all. The chat_id and mediaSize columns
     * feed SettingMemoryChatEntity.
     */
    @Query(
        "SELECT m.chat_id, " +
                "SUM(mediaSize) AS mediaSize " +
                "FROM chatmedia AS m " +
                "INNER JOIN chat ON chat._id = m.chat_id " +
                "WHERE chat.chat_ownerUserId = :ownerUserId " +
                "AND m.mediaPath LIKE :path " +
                "GROUP BY m.chat_id"
    )
    fun getChatsStorageSizes(
        ownerUserId: Long,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): List<SettingMemoryChatEntity>


    /**
     * Per-type breakdown of one chat: mediaSize adds every matching row, while countMessage counts
     * distinct messages. A message with two photos therefore adds both sizes but counts once.
     * Attachments of messages flagged deleted are excluded.
     */
    @Query("SELECT media_type, SUM(mediaSize) AS mediaSize, COUNT(DISTINCT media.message_id) AS countMessage FROM chatmedia as media INNER JOIN message ON media.message_id = message._id WHERE media.mediaPath LIKE :path AND media.chat_id = :chatId AND message.message_isDeleted = 0 GROUP BY media_type")
    fun getChatStorageSizes(
        chatId: Long,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): List<SettingMemoryChatInfoEntity>

    /**
     * Lists the rows behind those totals with the same path, chat and not-deleted filters;
     * DISTINCT removes duplicate rows.
     */
    @Query("SELECT DISTINCT media.* FROM chatmedia AS media " +
            "INNER JOIN message ON media.message_id = message._id " +
            "WHERE media.mediaPath LIKE :path AND media.chat_id = :chatId AND message.message_isDeleted = 0")
    fun getChatStorage(
        chatId: Long,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): List<ChatMedia>

    /**
     * Total cache size for an owner across all chats. The self-join on message_id and the second
     * message join can repeat an attachment several times, so the inner DISTINCT m2.* reduces each
     * to one row before the outer SUM. The condition m2.chat_id = chat._id ties each counted row
     * to one of the owner's chats.
     */
    @Query("SELECT SUM(mediaSize) FROM (SELECT DISTINCT m2.* FROM chatmedia AS m2 " +
        "INNER JOIN message AS message2 ON m2.message_id = message2._id " +
        "INNER JOIN chatmedia AS m ON m2.message_id = m.message_id " +
        "INNER JOIN chat ON chat._id = m.chat_id " +
        "INNER JOIN message AS message ON m.message_id = message._id " +
        "WHERE message2.message_isDeleted = 0 " +
        "AND m2.mediaPath LIKE :path " +
        "AND m2.chat_id = chat._id " +
        "AND chat.chat_ownerUserId = :ownerUserId)"
    )
    fun getAllCacheSize(
        ownerUserId: Long,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): Long

    /**
     * Same deduplicated total limited to one type. The type test is on m, the joined row sharing
     * the message, so a message holding one AUDIO and one FILES row adds both sizes when AUDIO is
     * asked for.
     */
    @Query(
        "SELECT SUM(mediaSize) FROM (SELECT DISTINCT m2.* FROM chatmedia AS m2 " +
                "INNER JOIN message AS message2 ON m2.message_id = message2._id " +
                "INNER JOIN chatmedia AS m ON m2.message_id = m.message_id " +
                "INNER JOIN chat ON chat._id = m.chat_id " +
                "INNER JOIN message AS message ON m.message_id = message._id " +
                "WHERE message2.message_isDeleted = 0 " +
                "AND m2.mediaPath LIKE :path " +
                "AND m2.chat_id = chat._id " +
                "AND chat.chat_ownerUserId = :ownerUserId " +
                "AND m.media_type IN (:mediaType))"
    )
    fun getAllCacheSize(
        ownerUserId: Long,
        mediaType: MediaType,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%",
    ): Long

    /**
     * Sums rows of the four default types MEDIA, VIDEO, AUDIO and FILES bound into IN, in any chat
     * owned by the user. Unlike getAllCacheSize, it ignores message deletion and does not
     * deduplicate.
     */
    @Query("SELECT SUM(mediaSize) FROM chatmedia WHERE media_type IN (:mediaPhone, :mediaVideo, :mediaAudio, :mediaFile) AND mediaPath LIKE :path AND chat_id IN (SELECT DISTINCT chat._id FROM chat WHERE chat.chat_ownerUserId = :ownerUserId)")
    fun getHeavyMediaCacheSize(
        ownerUserId: Long,
        mediaPhone: MediaType = MediaType.MEDIA,
        mediaVideo: MediaType = MediaType.VIDEO,
        mediaAudio: MediaType = MediaType.AUDIO,
        mediaFile: MediaType = MediaType.FILES,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): Long

    /*Получение сообщений без медиа-содержимого*/
    @Query("SELECT DISTINCT chatmedia.message_id FROM chatmedia " +
            "INNER JOIN message ON chatmedia.message_id = message._id " +
            "WHERE message.chat_id = :chatId AND message.message_type = :messageType " +
            "AND (chatmedia.mediaPath IS NULL OR chatmedia.mediaPath = '')")
    /**
     * Picks attachment rows whose mediaPath is NULL or empty in messages of the given chat and
     * type; DISTINCT gives one id per message even with several empty attachments.
     */
    fun getMessageIdsWithoutMedia(
        chatId: Long,
        messageType: MessageTypeEnum = MessageTypeEnum.MESSAGE
    ): List<Long>

    /*Получение сообщений без медиа-содержимого*/
    @Query("SELECT DISTINCT message.* FROM chatmedia " +
            "INNER JOIN message ON chatmedia.message_id = message._id " +
            "WHERE message.chat_id = :chatId AND message.message_type = 0 " +
            "AND (chatmedia.mediaPath IS NULL OR chatmedia.mediaPath = '')")
    /**
     * Same selection returning whole Message rows, with the message type written as the literal 0
     * instead of a parameter.
     */
    fun getMessageWithoutMedia(chatId: Long): List<Message>

    /**
     * Sets the flag on every attachment of the message; the gallery queries compare m.isDeleted
     * with their deleted argument.
     */
    @Query("UPDATE chatmedia SET isDeleted = :deleted WHERE message_id = :messageId")
    fun updateIsDeleted(messageId: Long, deleted: Boolean)

    /**
     * Finds the message by uid within one chat and updates all of its attachments. If no message
     * matches, the subquery gives NULL and nothing is updated; a null progress stores NULL.
     */
    @Query("UPDATE chatmedia SET uploadProgress = :uploadProgress " +
            "WHERE message_id = " +
            "(SELECT _id FROM message " +
            "WHERE message_uid = :messageUid " +
            "AND chat_id = :chatId LIMIT 1) ")
    fun updateUploadProgress(
        messageUid: String,
        chatId: Long,
        uploadProgress: Int?
    )

    /**
     * Returns at most 30 attachments whose message has status HOLD, so a larger backlog needs
     * repeated calls.
     */
    @Query("SELECT*FROM chatmedia WHERE message_id IN (SELECT _id FROM message WHERE message_status = :statusHold) LIMIT 30")
    fun getNotSendedMessage(statusHold: SmsStatusEnum = SmsStatusEnum.HOLD): List<ChatMedia>

    /**
     * Sets the same path on every attachment row of the message.
     */
    @Query("UPDATE chatmedia SET mediaPath = :filepath WHERE message_id = :messageId")
    fun updateMainContentFilePath(
        messageId: Long,
        filepath: String
    )

    /*Получение количества для типа медиа конкретного чата*/
    @Query(
        "SELECT COUNT(DISTINCT media.message_id) " +
                "FROM chatmedia AS media " +
                "INNER JOIN message " +
                "ON media.message_id = message._id " +
                "WHERE media.chat_id = :chatID " +
                "AND media.mediaPath LIKE :path " +
                "AND media.media_type = :mediaType " +
                "AND (message.typeMessage = 0 OR message.typeMessage = 2) " +
                "AND message.message_isDeleted = 0"
    )
    /**
     * Counts messages, not files, of one media type in a chat: typeMessage 0 or 2, not deleted,
     * path under the external folder. A message with three photos adds 1.
     */
    fun getMediaTypeChatInfo(
        chatID: Long,
        mediaType: MediaType,
        path: String = "%${HelperMediaContent.getExternalFolder().path}%"
    ): Long



    /*Медиа Чат*/
    @Query("SELECT DISTINCT m2.* " +
            "FROM chatmedia AS m " +
            "INNER JOIN chatmedia AS m2 " +
            "ON m2.message_id = m.message_id " +
            "INNER JOIN message " +
            "ON m.message_id = message._id " +
            "WHERE m.chat_id = :chatID AND message.chat_id = :chatID " +
            "AND (message.typeMessage = 0 OR message.typeMessage = 2) " +
            "AND m.media_type in (:mediaType, :videoType, :stickerType, :gifType) " +
            "AND m.mediaPath != '' " +
            "AND m2.mediaPath LIKE '%app_store_content%' " +
            "AND m.mediaPath LIKE :searchText " +
            "AND m.isDeleted = :deleted " +
            "AND message.message_statusRead != :invisible " +
            "GROUP BY m.message_id " +
            "ORDER BY m.message_id DESC")
    /**
     * Alias m picks attachments of type MEDIA, VIDEO, STICKERS or GIF that have a non-empty path
     * matching searchText and the requested deleted flag. The self-join then returns sibling rows
     * m2 of the same message whose path contains app_store_content. GROUP BY m.message_id keeps
     * one row per message, highest id first. deleted is compared with an integer column written
     * from a Boolean, so pass 0 or 1.
     */
    fun getMedias(
        chatID: Long,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.MEDIA,
        videoType: MediaType = MediaType.VIDEO,
        stickerType: MediaType = MediaType.STICKERS,
        gifType: MediaType = MediaType.GIF
    ): List<ChatMedia>

    /*Медиа Чат*/
    @Query(
        "SELECT DISTINCT m2.* " +
                "FROM chatmedia AS m " +
                "INNER JOIN chatmedia AS m2 " +
                "ON m2.message_id = m.message_id " +
                "INNER JOIN message " +
                "ON m.message_id = message._id " +
                "WHERE m2.chat_id = :ownerUser AND message.chat_id = :ownerUser " +
                "AND (message.typeMessage = 0 OR message.typeMessage = 2) " +
                "AND m.media_type in (:mediaType, :videoType, :stickerType, :gifType) " +
                "AND m.mediaPath != '' " +
                "AND m2.mediaPath LIKE '%app_store_content%' " +
                "AND m.mediaPath LIKE :searchText " +
                "AND m.isDeleted = :deleted " +
                "AND (message.number LIKE :msisdn OR message.message_interlocutor LIKE :msisdn) " +
                "AND message.message_statusRead != :invisible " +
                "GROUP BY m.message_id " +
                "ORDER BY m.message_id DESC"
    )
    /**
     * Variant that receives the chat id as ownerUser and checks it on m2.chat_id instead of
     * m.chat_id. It also keeps only messages whose number or interlocutor matches the msisdn LIKE
     * pattern.
     */
    fun getMedias(
        ownerUser: Long,
        msisdn: String,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.MEDIA,
        videoType: MediaType = MediaType.VIDEO,
        stickerType: MediaType = MediaType.STICKERS,
        gifType: MediaType = MediaType.GIF
    ): List<ChatMedia>


    /**
     * Files for one chat without a self-join: each FILES row with a non-empty path matching
     * searchText is returned, so several files of one message appear as separate rows.
     */
    @Query(
        "SELECT DISTINCT m.* " +
                "FROM chatmedia AS m " +
                "INNER JOIN message " +
                "ON m.message_id = message._id " +
                "WHERE m.chat_id = :chatID AND message.chat_id = :chatID " +
                "AND (message.typeMessage = 0 OR message.typeMessage = 2) " +
                "AND m.media_type = :mediaType " +
                "AND m.mediaPath != '' " +
                "AND m.mediaPath LIKE :searchText " +
                "AND m.isDeleted = :deleted " +
                "AND message.message_statusRead != :invisible " +
                "ORDER BY m.message_id DESC"
    )
    fun getFiles(
        chatID: Long,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.FILES
    ): List<ChatMedia>



    /**
     * Adds the same number-or-interlocutor LIKE filter as the second getMedias.
     */
    @Query(
        "SELECT DISTINCT m.* " +
                "FROM chatmedia AS m " +
                "INNER JOIN message " +
                "ON m.message_id = message._id " +
                "WHERE m.chat_id = :ownerUser AND message.chat_id = :ownerUser " +
                "AND (message.typeMessage = 0 OR message.typeMessage = 2) " +
                "AND m.media_type = :mediaType " +
                "AND m.mediaPath != '' " +
                "AND m.mediaPath LIKE :searchText " +
                "AND m.isDeleted = :deleted " +
                "AND (message.number LIKE :msisdn OR message.message_interlocutor LIKE :msisdn) " +
                "AND message.message_statusRead != :invisible " +
                "ORDER BY m.message_id DESC"
    )
    fun getFiles(
        ownerUser: Long,
        msisdn: String,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.FILES
    ): List<ChatMedia>


    /**
     * Differs from getFiles by accepting only typeMessage 0, so messages of type 2 are left out.
     */
    @Query("SELECT DISTINCT m.* " +
            "FROM chatmedia AS m " +
            "INNER JOIN message " +
            "ON m.message_id = message._id " +
            "WHERE m.chat_id = :chatID AND message.chat_id = :chatID " +
            "AND message.typeMessage = 0 " +
            "AND m.media_type = :mediaType " +
            "AND m.isDeleted = :deleted " +
            "AND m.mediaPath != '' " +
            "AND m.mediaPath LIKE :searchText " +
            "AND message.message_statusRead != :invisible " +
            "ORDER BY m.message_id DESC")
    fun getAudio(
        chatID: Long,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.AUDIO
    ): List<ChatMedia>



    /**
     * Audio variant narrowed by the msisdn LIKE pattern on number or interlocutor.
     */
    @Query("SELECT DISTINCT m.* " +
            "FROM chatmedia AS m " +
            "INNER JOIN message " +
            "ON m.message_id = message._id " +
            "WHERE m.chat_id = :ownerUser AND message.chat_id = :ownerUser " +
            "AND message.typeMessage = 0 " +
            "AND m.media_type = :mediaType " +
            "AND m.mediaPath != '' " +
            "AND m.mediaPath LIKE :searchText " +
            "AND m.isDeleted = :deleted " +
            "AND (message.number LIKE :msisdn OR message.message_interlocutor LIKE :msisdn) " +
            "AND message.message_statusRead != :invisible " +
            "ORDER BY m.message_id DESC")
    fun getAudio(
        ownerUser: Long,
        msisdn: String,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.AUDIO
    ): List<ChatMedia>



    /**
     * Links are rows with an empty mediaPath and a non-empty message_linkPreview. Because
     * mediaPath must equal '', searchText only passes if it matches an empty string: '%' works,
     * while '%abc%' returns nothing. DISTINCT applies to the whole selected row, which starts with
     * the preview column.
     */
    @Query("SELECT DISTINCT(message_linkPreview), m.* " +
            "FROM chatmedia AS m " +
            "INNER JOIN message " +
            "ON m.message_id = message._id " +
            "WHERE m.chat_id = :chatID AND message.chat_id = :chatID " +
            "AND message.typeMessage = 0 " +
            "AND m.media_type = :mediaType " +
            "AND length(message_linkPreview) > 0 " +
            "AND m.mediaPath = '' " +
            "AND m.mediaPath LIKE :searchText " +
            "AND m.isDeleted = :deleted " +
            "AND message.message_statusRead != :invisible " +
            "ORDER BY m.message_id DESC")
    fun getLinks(
        chatID: Long,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.LINKS
    ): List<ChatMedia>

    /**
     * Same link selection, narrowed to messages whose number or interlocutor matches msisdn.
     */
    @Query("SELECT DISTINCT(message_linkPreview), m.* " +
            "FROM chatmedia AS m " +
            "INNER JOIN message " +
            "ON m.message_id = message._id " +
            "WHERE m.chat_id = :ownerUser AND message.chat_id = :ownerUser " +
            "AND message.typeMessage = 0 " +
            "AND m.media_type = :mediaType " +
            "AND length(message_linkPreview) > 0 " +
            "AND m.mediaPath = '' " +
            "AND m.mediaPath LIKE :searchText " +
            "AND m.isDeleted = :deleted " +
            "AND (message.number LIKE :msisdn OR message.message_interlocutor LIKE :msisdn) " +
            "AND message.message_statusRead != :invisible " +
            "ORDER BY m.message_id DESC")
    fun getLinks(
        ownerUser: Long,
        msisdn: String,
        searchText: String,
        deleted: Int,
        invisible: MessageStatusReadEnum = MessageStatusReadEnum.INVISIBLE,
        mediaType: MediaType = MediaType.LINKS
    ): List<ChatMedia>
}
