/*
 * Supplies the SearchChatMessageLiveData bound to the chat screen whenever the function is
 * invoked.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import androidx.lifecycle.ViewModelProviders
import ru.telvolin.connect.helpers.chats.SearchChatMessageLiveData

/**
 * Провайдер SearchChatMessageLiveData, привязанной к экрану чата.
 */
internal class SearchMessageViewModelProvider(private val screen: ScreenChatDetailed) :
    Function0<SearchChatMessageLiveData> {
    override fun invoke(): SearchChatMessageLiveData {
        // ViewModelProviders scopes the instance to the screen's ViewModelStore, so repeated calls
        // return the same object while that store lives.
        return ViewModelProviders.of(screen)
            .get(SearchChatMessageLiveData::class.java)
    }
}
