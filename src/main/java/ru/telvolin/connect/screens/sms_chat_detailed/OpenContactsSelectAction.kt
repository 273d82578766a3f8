/*
 * Opens the chat contacts selection screen for the current chat id, passing the same fixed flag
 * values on every call.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.sms_chat_select.ScreenChatContactsSelect

internal class OpenContactsSelectAction(
    private val screen: ScreenChatDetailed
) : () -> Unit {
    override fun invoke() {
        screen.showScreen(
            ScreenChatContactsSelect.getInstance(
                false,
                screen.chatId,
                true
            )
        )
    }
}
