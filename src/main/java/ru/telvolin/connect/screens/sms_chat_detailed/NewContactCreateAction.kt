/*
 * Opens the contact editing screen from the chat screen, set up to create a new contact that holds
 * the given formatted number as a phone entry.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.telvolin.connect.screens.ScreenEditContact

class NewContactCreateAction(private val detailed: ScreenChatDetailed, private val formattedMsisdn: String) : () -> Unit {
    override fun invoke() {
        detailed.showScreen(
            ScreenEditContact().apply {
                val phone = PhoneNumber(detailed.context, formattedMsisdn, 2)
                createNewWithNumber(phone)
            }
        )
    }
}
