/*
 * Confirmation callback that asks the view model to remove the messages of the current chat, then
 * leaves the screen.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import kotlin.jvm.internal.Lambda

internal class ChatDeleteConfirmAction(private val stream: ScreenChatDetailedStream) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        stream.viewModel.removeChatMessages(stream.chatId)
        // Navigation comes after the removal request.
        stream.backScreen()
    }
}
