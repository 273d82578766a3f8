package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.ChatsMuted
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel

/**
 * Вспомогательный класс для заглушения сообщений чата
 * [ru.telvolin.connect.helpers.chats.HelperChat.mutedChat]
 *
 * Создавая сущность [ChatsMuted] с конкретным ID
 * чата как ключом ставим чат на паузу
 *
 * Удаляя сущность с конкретным ID из БД по ID чата снимаем
 * его с паузы для получения сообщений
 *
 * @param muted признак заглушения
 * @param chat модель чата
 */
private class HelperChatMuteChatModel(
    private val muted: Boolean, private val chat: ChatModel
) : () -> Unit {

    /**
     * Muting adds a ChatsMuted row keyed by chat.id with no end time. Unmuting deletes the row for
     * chat.id. This throws if the database or DAO is null.
     */
    override fun invoke() {
        if (muted) {
            AppDatabase.get()!!.chatsMutedDao()!!.add(ChatsMuted(chat.id))
        } else {
            AppDatabase.get()!!.chatsMutedDao()!!.delete(chat.id)
        }
    }
}
