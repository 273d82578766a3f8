/*
 * Looks up a phone-book contact for a number, tolerating different ways of writing the country or
 * local prefix. It tries the number as given first, then rewritten variants through
 * ContactManager, and returns the first hit or null. The uncached variant reuses that lookup and
 * then reloads the contact by its id.
 */
package ru.telvolin.connect.helpers

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.telvolin.connect.helpers.contacts.ContactManager

object HelperContactBook {

    fun findByMsisdn(msisdn: String): ContactData? {
        // 1) ищем как есть
        var contact = ContactManager.findByMsisdn(msisdn)
        if (contact != null) return contact

        // 2) если начинается на +7
        if (msisdn.startsWith("+7")) {
            // 2.1) пробуем заменить на 8
            contact = ContactManager.findByMsisdn(UtilFormatMsisdn.replaceFullCodeBy(msisdn, "8"))
            if (contact != null) return contact
            // 2.2) пробуем заменить на 7
            contact = ContactManager.findByMsisdn(UtilFormatMsisdn.replaceFullCodeBy(msisdn, "7"))
        } else {
            val msisdnSwc = UtilFormatMsisdn.switchShortLocalCode(msisdn)
            // If switchShortLocalCode leaves the number unchanged, the second lookup is skipped
            // and null is returned.
            if (msisdnSwc != msisdn) {
                contact = ContactManager.findByMsisdn(msisdnSwc) // 3) эвристика переключения кода
            }
        }

        return contact
    }

    /**
     * Returns null when findByMsisdn finds nothing. Otherwise it refetches the contact by
     * contactId, so the returned data comes from getContactById rather than from the first lookup.
     */
    fun findByMsisdnNotCached(msisdn: String): ContactData? {
        val contact = findByMsisdn(msisdn) ?: return null
        return ContactManager.getContactById(contact.contactId)
    }

}
