/*
 * Once the initial load is over, scrolls the list back to the screen's saved first visible
 * position.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV

/**
 * Подключение экшна завершения первоначальной прогрузки
 */
private class InitLoadScrollAction(private val screen: ScreenChatDetailed, private val rv: ChatDetailedRV) : () -> Unit {
    override operator fun invoke() {
        if (!screen.isInitLoad) {
            // If the adapter has no item at that position, ?.let skips scrolling entirely.
            screen.chatAdapter.getItemByPosition(screen.firstVisibleItemPosition)?.let { message ->
                if (message is BotMessageModel) {
                    // Bot messages are found by messageId with an offset, not by raw position.
                    rv.scrollToMessageWithOffset(message.messageId)
                } else {
                    rv.scrollToPosition(screen.firstVisibleItemPosition)
                }
            }
        }
    }
}
