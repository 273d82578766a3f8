/*
 * For each test model it receives, builds a bot message and one suggestion with TestUtilChatbot,
 * then has ControllerMessenger create a fake incoming message in the screen's current chat.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.utils.testing.ChatbotTestModel
import ru.telvolin.connect.utils.testing.TestUtilChatbot

/**
 * Подключение листенера тестовой утилиты чат-бота
 */
internal class ChatTestUtilListener(private val screen: ScreenChatDetailed) : Function1<ChatbotTestModel, Unit> {
    override operator fun invoke(testModel: ChatbotTestModel) {
        // A new thread starts on every call, and nothing waits for it or returns its result.
        Thread {
            val bm = TestUtilChatbot.getBotMessage(testModel.chatbotExtensionType)
            val suggestion = TestUtilChatbot.getBotSuggestion(-1L, testModel.chatbotExtensionActionType)
            val suggestions: ArrayList<Suggestion> = ArrayList()
            suggestions.add(suggestion)

            // If screen.chat is null, the safe call passes a null msisdn.
            ControllerMessenger
                .get()
                .createFakeIncomingMessage(screen.chat?.msisdn, bm, suggestions)
        }.start()
    }
}
