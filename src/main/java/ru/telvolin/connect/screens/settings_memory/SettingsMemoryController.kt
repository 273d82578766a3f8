/*
 * Gives the memory-settings screen one entry point for reading storage figures and clearing chat
 * data. Almost every call passes straight to a SettingsMemoryRepository built from the same
 * Context. The controller's own logic is two dispatchers. clearChatMedia chooses, per media type
 * within one chat, whether to drop message rows, media records, stored files or a mix.
 * clearChatsCacheMedia maps a settings row's type to one or two categories across all the current
 * user's chats.
 */
package ru.telvolin.connect.screens.settings_memory

import android.content.Context
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH.MediaType
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType

class SettingsMemoryController(context: Context) {

    var context: Context = context
    private var repository: SettingsMemoryRepository = SettingsMemoryRepository(context)

    /**
     * Reads pass through unchanged; a null or zero result comes from the repository when it has no
     * database or its query returns nothing.
     */
    fun getChatMedia(messageIds: List<Long>): List<ChatMedia>? = repository.getChatMedia(messageIds)

    fun getСhatsCount(ownerUserId: Long): Long? = repository.getСhatsCount(ownerUserId)

    fun getChatMessageCount(chatId: Long): Long = repository.getChatMessageCount(chatId)

    fun getAllCacheSize(ownerUserId: Long, mediaType: MediaType): Long? = repository.getAllCacheSize(ownerUserId, mediaType)

    fun getAllCacheSize(ownerUserId: Long): Long? = repository.getAllCacheSize(ownerUserId)

    fun getChatsStorageSizes(ownerUserId: Long): List<SettingMemoryChatEntity?>? = repository.getChatsStorageSizes(ownerUserId)

    fun getChatStorageSizes(chatId: Long): List<SettingMemoryChatInfoEntity>? = repository.getChatStorageSizes(chatId)

    /**
     * Each branch clears a different layer. TEXT drops MESSAGE rows picked by
     * getMessageIdsWithoutMedia. CONTACT drops only the media records. GEO clears files, records
     * and messages. Any other type deletes stored files and the records whose files went, leaving
     * the messages in place.
     */
    fun clearChatMedia(chatId: Long, mediaType: MediaType) {
        when (mediaType) {
            MediaType.TEXT -> {
                deleteChatMessages(chatId, MessageTypeEnum.MESSAGE)
            }
            MediaType.CONTACT -> {
                deleteChatMedia(chatId, MediaType.CONTACT)
            }
            MediaType.GEO -> {
                // Order matters: the file pass looks up GEO media records to find their paths and
                // returns the message IDs it cleared. It must run before deleteChatMedia removes
                // those records, and its returned IDs are what this line deletes as messages.
                deleteChatMessages(deleteChatMediaFromStorage(chatId, MediaType.GEO))
                deleteChatMedia(chatId, MediaType.GEO)
                // GEOPUSH message IDs come from the same getMessageIdsWithoutMedia lookup that
                // TEXT uses.
                deleteChatMessages(chatId, MessageTypeEnum.GEOPUSH)
            }
            else -> {
                deleteChatMediaFromStorage(chatId, mediaType)
            }
        }
    }

    fun deleteChatMessages(chatId: Long, messageType: MessageTypeEnum) {
        repository.deleteChatMessages(chatId, messageType)
    }

    fun deleteChatMessages(messageIds: List<Long>) {
        repository.deleteChatMessages(messageIds)
    }

    fun deleteChatMedia(chatId: Long, mediaType: MediaType) {
        repository.deleteChatMedia(chatId, mediaType)
    }

    fun deleteChatMediaFromStorage(chatId: Long, mediaType: MediaType): List<Long> {
        return repository.deleteChatMediaFromStorage(chatId, mediaType)
    }

    fun deleteMediaFromStorage(parths: List<ChatMedia?>?): List<Long> {
        return repository.deleteMediaFromStorage(parths)
    }

    fun deleteAllHeavyChatMedia(chatId: Long, menuList: List<SettingsMemoryEntity?>) {
        repository.deleteAllHeavyChatMedia(chatId, menuList)
    }

    fun getAllHeavyCacheSize(ownerUserId: Long): Long? = repository.getHeavyMediaCacheSize(ownerUserId)

    /**
     * The user comes from HelperChat.getUserId(), not from item, so this acts on the current
     * user's chats; settings types not listed do nothing.
     */
    fun clearChatsCacheMedia(item: SettingMemoryTypedEntity) {
        val userId: Long = HelperChat.getUserId()
        when (item.type) {
            SettingsType.CALL_HISTORY -> deleteCallHistory(userId)
            SettingsType.SMS_MESSAGES -> deleteTextChatsMessages(userId, MessageDispatchTypeEnum.SMS)
            SettingsType.CHAT_MESSAGE -> deleteTextChatsMessages(userId, MessageDispatchTypeEnum.RCS)
            // PHOTO covers both MEDIA and GIF, as AUDIO below covers AUDIO and VOICE, so each
            // makes two passes over every chat.
            SettingsType.PHOTO -> {
                deleteChatsMedia(userId, MediaType.MEDIA)
                deleteChatsMedia(userId, MediaType.GIF)
            }
            SettingsType.VIDEO -> deleteChatsMedia(userId, MediaType.VIDEO)
            SettingsType.AUDIO -> {
                deleteChatsMedia(userId, MediaType.AUDIO)
                deleteChatsMedia(userId, MediaType.VOICE)
            }
            SettingsType.FILES -> deleteChatsMedia(userId, MediaType.FILES)
            else -> {}
        }
    }

    fun deleteCallHistory(ownerUserId: Long) {
        repository.deleteCallHistory(ownerUserId)
    }

    fun deleteTextChatsMessages(ownerUserId: Long, dispatchType: MessageDispatchTypeEnum) {
        repository.deleteTextChatsMessages(ownerUserId, dispatchType)
    }

    fun deleteChatsMedia(ownerUserId: Long, mediaType: MediaType) {
        repository.deleteChatsMedia(ownerUserId, mediaType)
    }
}
