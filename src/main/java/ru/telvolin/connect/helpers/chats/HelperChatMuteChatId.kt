package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.ChatsMuted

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
 * @param chatId ID чата
 */
private class HelperChatMuteChatId(
    private val muted: Boolean, private val chatId: Long
) : () -> Unit {

    /**
     * Muting adds a ChatsMuted row with only chatId and no end time. Unmuting deletes the row for
     * chatId. This throws if the database or DAO is null.
     */
    override fun invoke() {
        if (muted) {
            AppDatabase.get()!!.chatsMutedDao()!!.add(ChatsMuted(chatId))
        } else {
            AppDatabase.get()!!.chatsMutedDao()!!.delete(chatId)
        }
    }
}
