package ru.telvolin.connect.logic.controllers.capabilities

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.helpers.HelperSmsNotifications
import ru.telvolin.connect.helpers.contacts.ContactManager

/**
 * Отображает уведомление о том, что контакт стал капабильным.
 *
 * @property cleanMsisdn Msisdn найденного в книге, ставшего капабильным.
 * @property chatId Id созданного чата.
 */
internal class ShowNotificationAction(
    private val cleanMsisdn: String,
    private val chatId: Long,
) : () -> Unit {

    /**
     * The contact is looked up when the action runs, not when it is created.
     */
    override fun invoke() {
        val contact: ContactData? = ContactManager.findByMsisdn(cleanMsisdn)
        // No notification is shown if the msisdn is no longer in the contact book.
        if (contact != null) {
            HelperSmsNotifications.showRcsCapableNotification(
                contactName = ContactManager.getDisplayName(contact),
                chatId = chatId
            )
        }
    }
}
