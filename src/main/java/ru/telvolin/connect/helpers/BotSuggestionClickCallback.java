/*
 * Holds the context of a bot suggestion click so that, when a task later reports a boolean result,
 * that context and the result can be passed together to
 * HelperBotSuggestionClick.onSuggestionClickResult.
 */
package ru.telvolin.connect.helpers;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.utils.task.ITaskResult;
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion;
import ru.telvolin.connect.helpers.chatbots.ChatbotItem;
import ru.telvolin.connect.helpers.chats.MessagesViewModel;

public final /* synthetic */ class BotSuggestionClickCallback implements ITaskResult {
    public final /* synthetic */ ChatbotItem chatbotItem;
    public final /* synthetic */ Suggestion suggestion;
    public final /* synthetic */ ITaskResult callback;
    public final /* synthetic */ String text;
    public final /* synthetic */ long id;
    public final /* synthetic */ MessagesViewModel model;
    public final /* synthetic */ AScreen screen;

    /**
     * Each argument is stored once in a final field and forwarded in the same order when the
     * result arrives, so the object can be reused for repeated results.
     */
    public /* synthetic */ BotSuggestionClickCallback(final ChatbotItem chatbotItem, final Suggestion suggestion, final ITaskResult callback, final String text, final long id, final MessagesViewModel model, final AScreen screen) {
        this.chatbotItem = chatbotItem;
        this.suggestion = suggestion;
        this.callback = callback;
        this.text = text;
        this.id = id;
        this.model = model;
        this.screen = screen;
    }

    @Override
    public final void result(final Object o) {
        // The incoming Object is cast to Boolean. A non-Boolean result throws ClassCastException,
        // while a null result passes through as a null Boolean.
        HelperBotSuggestionClick.onSuggestionClickResult(this.chatbotItem, this.suggestion, this.callback, this.text, this.id, this.model, this.screen, (Boolean) o);
    }
}
