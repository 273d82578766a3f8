/*
 * Wraps a ScreenChatDetailed as a (Suggestion, AMessage) -> Unit function, so code that holds only
 * a function value can reach the screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

/**
 * Подключение слушателя нажатия на подсказку в сообщении бота
 */
internal class BotSuggestionClickRef(private val receiver: ScreenChatDetailed) : Function2<Suggestion, AMessage, Unit> {
    /**
     * Both arguments reach onBotSuggestionClick unchanged and in the same order.
     */
    override operator fun invoke(suggestion: Suggestion, msgModel: AMessage) = receiver.onBotSuggestionClick(suggestion, msgModel)
}
