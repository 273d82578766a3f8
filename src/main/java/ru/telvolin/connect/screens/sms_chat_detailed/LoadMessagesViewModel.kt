/*
 * Factory lambda returning the fragment-scoped messages view model, so repeated calls for one
 * fragment return the same instance.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import androidx.lifecycle.ViewModelProviders
import ru.telvolin.connect.helpers.chats.MessagesViewModel

internal class LoadMessagesViewModel(private val fragment: ScreenChatDetailed) :
    () -> MessagesViewModel {

    override fun invoke(): MessagesViewModel =
        ViewModelProviders.of(fragment).get(MessagesViewModel::class.java)
}
