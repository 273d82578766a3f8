/*
 * Gets the SharedViewModel scoped to the chat screen, and only when invoked. Repeated calls return
 * the same instance while the screen's ViewModelStore lives.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import androidx.lifecycle.ViewModelProviders

import ru.telvolin.connect.viewmodels.SharedViewModel

class NotificationViewModelProvider(private val detailed: ScreenChatDetailed) :
    () -> SharedViewModel {
    override fun invoke(): SharedViewModel {
        return ViewModelProviders.of(detailed).get(
            SharedViewModel::class.java
        )
    }
}
