/*
 * A chat row in memory settings that carries a chat id and a byte size on top of the optional chat
 * model.
 */
package ru.telvolin.connect.screens.settings_memory.entity

import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

open class SettingMemoryChatEntity : SettingsMemoryEntity {

    constructor(
        chat_id: Long,
        byteSize: Long
    ) : super(null) {
        this.chat_id = chat_id
        this.byteSize = byteSize
    }

    var chat_id: Long = 0L
    var byteSize: Long = 0L

    constructor(
        chatItem: ChatModel,
        chat_id: Long,
        byteSize: Long
    ) : super(chatItem) {
        this.chat_id = chat_id
        this.byteSize = byteSize
    }

    /**
     * Through this constructor, chat_id and byteSize stay 0.
     */
    constructor(chatItem: ChatModel) : super(chatItem)
}
