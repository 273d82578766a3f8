/*
 * Loads the one-to-one chat icon for a phone number onto the screen.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.format.UtilFormatMsisdn

internal class ChatIconLoadAction(
    private val phone: String,
    private val screen: ScreenChatDetailed
) : Function0<Unit> {
    override fun invoke() {
        // The lookup uses the number with formatting stripped, or the number as given if stripping
        // leaves it empty.
        screen.chatIconOneToOneChat = screen.viewModel.getChatIcon(
            UtilFormatMsisdn.clearFormatting(phone, false).ifEmpty { phone }
        )
    }
}
