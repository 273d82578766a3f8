/*
 * Opens the contact chooser screen from the chat screen, handing it the given formatted number as
 * the new phone.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.ScreenContactChooser

class NewContactChooseAction(private val detailed: ScreenChatDetailed, private val formattedMsisdn: String) : () -> Unit {
    override fun invoke() {
        detailed.showScreen(
            ScreenContactChooser().apply {
                setNewPhone(formattedMsisdn)
            }
        )
    }
}
