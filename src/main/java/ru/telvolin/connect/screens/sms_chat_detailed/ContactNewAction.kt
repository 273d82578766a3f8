/*
 * No-argument callback that hands its stored msisdn to the screen's actionContactNew when invoked.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

class ContactNewAction(
    private val detailed: ScreenChatDetailed,
    private val msisdn: String
) : () -> Unit {
    override fun invoke() {
        detailed.actionContactNew(msisdn)
    }

}
