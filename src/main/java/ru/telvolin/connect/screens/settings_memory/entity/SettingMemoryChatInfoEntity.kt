/*
 * A per-chat memory row for one media type, with its caption, storage type and item count. The
 * constructors choose the caption either from a string resource or from a given text.
 */
package ru.telvolin.connect.screens.settings_memory.entity

import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoVH

class SettingMemoryChatInfoEntity : SettingMemoryChatEntity  {

    companion object {
        const val item_count = "item_count"
    }

    /**
     * This constructor sets no chat model. The caption stays empty and the storage type stays
     * LightStorage.
     */
    constructor(
        chat_id: Long,
        byteSize: Long,
        itemCount: Long,
        mediaType: BaseChatMediaVH.MediaType
    ) : super(chat_id, byteSize) {
        this.mediaType = mediaType
        this.itemCount = itemCount
    }

    var caption: String = ""
    var storageType: SettingsMemoryChatInfoVH.StorageType =
        SettingsMemoryChatInfoVH.StorageType.LightStorage
    /**
     * Every constructor assigns mediaType, so reading it never hits an uninitialized lateinit.
     */
    lateinit var mediaType: BaseChatMediaVH.MediaType
    var itemCount: Long = 0L



    constructor(
        chatItem: ChatModel,
        mediaType: BaseChatMediaVH.MediaType,
        storageType: SettingsMemoryChatInfoVH.StorageType
    ) : super(chatItem) {
        this.mediaType = mediaType
        // A CAPTION row takes its text from the storage type's title, and any other media type
        // uses its own title. Both are resolved through the application context when the entity is
        // built.
        caption = when (mediaType) {
            BaseChatMediaVH.MediaType.CAPTION -> App.getContext().getString(storageType.title)
            else -> App.getContext().getString(mediaType.title)
        }
        this.storageType = storageType
    }

    /**
     * Here the caption is taken as given, and itemCount stays 0.
     */
    constructor(
        chatItem: ChatModel,
        mediaType: BaseChatMediaVH.MediaType,
        storageType: SettingsMemoryChatInfoVH.StorageType,
        caption: String
    ) : super(chatItem) {
        this.mediaType = mediaType
        this.caption = caption
        this.storageType = storageType
    }
}
