package ru.telvolin.connect.helpers.chats

import kotlin.jvm.internal.Ref

import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.ChatsMuted

/**
 * Вспомогательный класс для получения сущности [ChatsMuted]
 * по признаку заглушения чата
 * [ru.telvolin.connect.helpers.chats.HelperChat.isChatMuted]
 *
 * @param chatsMutedDb сущности [ChatsMuted] для заглушенных чатов
 * @param chatId ID чата
 */
private class HelperChatIsChatMutedQuery(
    private val chatsMutedDb: Ref.ObjectRef<ChatsMuted?>,
    private val chatId: Long
) : () -> Unit {

    /**
     * Because invoke returns Unit, the result goes out through the shared reference. This throws
     * if the database or DAO is null.
     */
    override fun invoke() {
        chatsMutedDb.element = AppDatabase.get()!!.chatsMutedDao()!!.get(chatId)
    }
}
