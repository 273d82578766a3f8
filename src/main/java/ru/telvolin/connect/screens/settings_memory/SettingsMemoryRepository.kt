/*
 * Carries out memory-settings work against AppDatabase DAOs and the file system. Size and count
 * queries go straight to the DAOs. Most deletions funnel into deleteMediaFromStorage, which
 * removes files, collects the message IDs whose files are gone and then deletes those media
 * records. Single-chat and all-chat clears reach it through deleteChatMediaFromStorage, once per
 * chat. The database handle may be null, and then reads return null and deletions do nothing.
 */
package ru.telvolin.connect.screens.settings_memory

import android.content.Context
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH.MediaType
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoVH
import java.io.File

class SettingsMemoryRepository(context: Context) {

    var context: Context = context
    private val database: AppDatabase? = AppDatabase.get()

    fun getСhats(ownerUserId: Long): List<Chat>? = database?.chatDao()?.getСhats(ownerUserId)

    fun getEmptyGroupChats(ownerUserId: Long): List<ChatInfo>? = database?.chatDao()?.getEmptyGroupChats(ownerUserId)

    fun getСhatsCount(ownerUserId: Long): Long? {
        val chats = getСhats(ownerUserId)
        // A missing database or chat list yields 0, so this never returns null.
        return chats?.size?.toLong() ?: 0
    }

    fun getChatMedia(messageIds: List<Long>): List<ChatMedia>? {
        val dao = database?.chatMediaDao()
        val chatMedia = dao?.getChatMedia(messageIds)

        return chatMedia
    }

    /**
     * Counts the IDs that getMessageIdsWithoutMedia returns for the chat, or 0 when there is no
     * result.
     */
    fun getChatMessageCount(chatId: Long): Long {

        val dao = database?.chatMediaDao()
        val chatMedia = dao?.getMessageIdsWithoutMedia(chatId)

        val size = chatMedia?.size?.toLong() ?: 0

        return size
    }

    fun getAllCacheSize(ownerUserId: Long, mediaType: MediaType): Long? = database?.chatMediaDao()?.getAllCacheSize(ownerUserId, mediaType)

    fun getAllCacheSize(ownerUserId: Long): Long? = database?.chatMediaDao()?.getAllCacheSize(ownerUserId)

    fun getHeavyMediaCacheSize(ownerUserId: Long): Long? = database?.chatMediaDao()?.getHeavyMediaCacheSize(ownerUserId)

    fun getChatsStorageSizes(ownerUserId: Long): List<SettingMemoryChatEntity>? = database?.chatMediaDao()?.getChatsStorageSizes(ownerUserId)

    fun getChatStorageSizes(chatId: Long): List<SettingMemoryChatInfoEntity>? = database?.chatMediaDao()?.getChatStorageSizes(chatId)

    fun getMessageIdsWithoutMedia(chatId: Long, messageType: MessageTypeEnum): List<Long>? = database?.chatMediaDao()?.getMessageIdsWithoutMedia(chatId, messageType)

    fun deleteChatMessages(chatId: Long, messageType: MessageTypeEnum) {
        getMessageIdsWithoutMedia(chatId, messageType)?.let {
            database?.messageDao()?.deleteMessages(it)
        }
    }

    fun deleteChatMessages(messageIds: List<Long>) {
        database?.messageDao()?.deleteMessages(messageIds)
    }

    fun deleteChatMedia(chatId: Long, mediaType: MediaType) {
        database?.chatMediaDao()?.deleteChatMedia(chatId, mediaType)
    }

    /**
     * Only SettingMemoryChatInfoEntity rows marked HeavyStorage start a file pass for their media
     * type. Nulls and other rows are skipped, and message rows stay.
     */
    fun deleteAllHeavyChatMedia(chatId: Long, menuList: List<SettingsMemoryEntity?>) {
        menuList.map {
            if (it is SettingMemoryChatInfoEntity && it.storageType == SettingsMemoryChatInfoVH.StorageType.HeavyStorage) {
                deleteChatMediaFromStorage(chatId, it.mediaType)
            }
        }
    }

    fun deleteChatMediaFromStorage(chatId: Long, mediaType: MediaType): List<Long> {
        val dao = database?.chatMediaDao()
        val chatMedia = dao?.getMedias(chatId, "%%", 1, MessageStatusReadEnum.INVISIBLE, mediaType)

        // Passing mediaType as the filter makes the next step ignore any record of another
        // itemType that the query returns.
        return deleteMediaFromStorage(chatMedia, mediaType)
    }

    /**
     * With deletedType null, every record is processed. An ID is returned once its record's files
     * count as gone. For example, if imagePath is deleted but path is read-only, the ID is still
     * added once.
     */
    fun deleteMediaFromStorage(parths: List<ChatMedia?>?, deletedType: MediaType? = null): List<Long> {
        val deletedMediaIds: ArrayList<Long> = ArrayList()
        parths?.forEach { chatMedia: ChatMedia? ->
            chatMedia?.let {
                if (deletedType == null || chatMedia.itemType == deletedType) {

                    // Files outside the app's media directory are left on disk; only their records are removed
                    if (chatMedia.path.isNotEmpty() && !HelperMediaContent.isFileInConnectMediaDirr(chatMedia.path)) {
                        deletedMediaIds.add(chatMedia.messageId)
                        return@forEach
                    }
                    if (chatMedia.imagePath.isNotEmpty() && deleteFile(chatMedia.imagePath)) {
                        deletedMediaIds.add(chatMedia.messageId)
                    }

                    // The contains check stops a second add when both files were removed. An empty
                    // path counts as removed, since deleteFile treats a missing file as success.
                    if (deleteFile(chatMedia.path) && !deletedMediaIds.contains(chatMedia.messageId)) {
                        deletedMediaIds.add(chatMedia.messageId)
                    }
                }
            }
        }

        // Only collected IDs lose their records, so a record whose file could not be removed stays
        // in the database.
        database?.chatMediaDao()?.deleteChatMedia(deletedMediaIds)

        return deletedMediaIds
    }

    /**
     * True when the file is gone afterwards, either deleted now or never present. An existing file
     * that is not writable or fails to delete gives false.
     */
    private fun deleteFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) {
            if (file.canWrite() && file.delete()) {
                return true
            }
        } else if (!file.exists()) {
            return true
        }

        return false
    }

    fun deleteCallHistory(ownerUserId: Long) {
        // Removes every entry HelperCallHistory.get hands to the callback; ownerUserId plays no
        // part in choosing them.
        HelperCallHistory.get { list ->
            list?.forEach { callHistoryModel ->
                HelperCallHistory.remove(callHistoryModel)
            }
        }
    }

    fun deleteTextChatsMessages(ownerUserId: Long, dispatchType: MessageDispatchTypeEnum) {
        val chats: List<Chat>? = getСhats(ownerUserId)
        chats?.forEach { chat: Chat? ->
            chat?.let {
                // Per chat, the text message IDs of the given dispatch type are fetched and
                // deleted in one call; no files are touched.
                database?.messageDao()?.getTextChatMessagesIDs(it.chatId, dispatchType, MessageStatusReadEnum.INVISIBLE)?.let { messageIds ->
                    database.messageDao()!!.deleteMessages(messageIds)
                }
            }
        }
    }

    fun deleteChatsMedia(ownerUserId: Long, mediaType: MediaType) {
        val chats: List<Chat>? = getСhats(ownerUserId)
        // Messages are kept here; only files and media records are removed, chat by chat.
        chats?.forEach { chat: Chat? ->
            chat?.let {
                deleteChatMediaFromStorage(it.chatId, mediaType)
            }
        }
    }
}
