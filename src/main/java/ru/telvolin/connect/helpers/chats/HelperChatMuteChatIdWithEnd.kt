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
 * @param timeMutedEnd время окончания отключения
 */
private class HelperChatMuteChatIdWithEnd(
    private val muted: Boolean,
    private val chatId: Long,
    private val timeMutedEnd: Long?
) : () -> Unit {

    /**
     * Muting adds a ChatsMuted row keyed by chatId with the given end time, which may be null.
     * Unmuting deletes the row for chatId. This throws if the database or DAO is null.
     */
    override fun invoke() {
        if (muted) {
            AppDatabase.get()!!.chatsMutedDao()!!.add(ChatsMuted(chatId, timeMutedEnd))
        } else {
            AppDatabase.get()!!.chatsMutedDao()!!.delete(chatId)
        }
    }
}
