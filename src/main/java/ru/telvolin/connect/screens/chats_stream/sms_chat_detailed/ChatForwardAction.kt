/*
 * Forwards the messages selected in the chat list to one contact picked in a contact dialog. The
 * selection is read when the action runs, before the dialog opens, and the callback captures it.
 * The chosen phone number has its formatting removed before the chat screen's forwardMessages is
 * called.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber

import kotlin.jvm.internal.Lambda

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.ui.dialogs.contacts_selector_dialog.ContactsSelectorDialog

internal class ChatForwardAction(private val stream: ScreenChatDetailedStream) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        // Read before the dialog is shown, then captured by the callback below.
        val recipients = stream.chatAdapter.getSelectedItems()
        // The dialog lists ContactManager's contacts and calls back with the chosen contact and
        // one of its numbers.
        ContactsSelectorDialog.Builder(stream.activity, ru.telvolin.connect.R.string.screen_messenger_contacts_nav_title_select_contact) { data, number ->
            forwardSelected(stream, recipients, data, number)
        }.addContact(ContactManager.getContacts()).build().show()
    }

    /**
     * The contact data is accepted but only the phone number is used.
     */
    private fun forwardSelected(
            stream: ScreenChatDetailedStream, messages: List<AMessage>,
            data: ContactData, number: PhoneNumber,
    ) {
        // Clearing the formatting from mainData gives forwardMessages a bare number string.
        UtilFormatMsisdn.clearFormatting(number.mainData, true).let {
            stream.forwardMessages(it, messages)
        }
    }
}
