/*
 * Rechecks RCS capability for each contact whose capability data has expired, one number at a
 * time, and saves the results. After a 2 s wait the contact book is reloaded on the controller
 * scope. Each listed number that is a full, mask-matching msisdn is queried; a became-capable
 * transition fires onBecameCapableAction, and the new flag is stored. A contact's timestamp
 * advances only when all of its queries succeeded, and saveSp runs after each expired contact.
 */
package ru.telvolin.connect.logic.controllers.capabilities

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.logs.UtilsLog

internal suspend fun ControllerCapabilities.runScanCapableExpiredContacts() {

    delay(2000L)

    withContext(scope.coroutineContext) {
        reinitContactBook()
    }

    if (contacts.isNullOrEmpty()) {
        return
    }

    contacts?.let { contacts ->
        contacts.forEach { contact ->
            if (contact.isCapabilitiesExpired()) {
                // Stays true only while every checked number answers successfully; skipped numbers
                // don't clear it, so a contact with no valid number still gets a fresh timestamp.
                var allUpdatesWerePerformed = true
                contact.phoneRcsCapableMap.forEach { (originalMsisdn, _) ->
                    val msisdn = formatMsisdn(originalMsisdn)

                    val isFullMsisdn = UtilsFormatMsisdn.isFullNumber(cleanedMsisdn = msisdn, maskMsisdn = "XXXXXXXXXXX")
                    val isProperNumberMask = REGEX_LIST.any { regex -> Regex(regex).containsMatchIn(msisdn) }

                    if (isFullMsisdn && isProperNumberMask) {
                        if (contact.contactWasCapable(contact.phoneRcsCapableMap[originalMsisdn] == true)) {
                            contact.isCheckBecameCapableAction = false
                        }

                        val response =
                            withContext(scope.coroutineContext) {
                                checkCapabilitiesByMsisdnSuspend(msisdn)
                            }

                        if (response.isSuccess && contact.isContactBecameCapable(contact.phoneRcsCapableMap[originalMsisdn], response.isRcsCapable)) {
                            onBecameCapableAction(msisdn)
                            contact.isCheckBecameCapableAction = false
                        }
                        contact.phoneRcsCapableMap[originalMsisdn] = response.isRcsCapable
                        allUpdatesWerePerformed = allUpdatesWerePerformed && response.isSuccess
                        UtilsLog.d(TAG, "Is $msisdn rcs capable: ${response.isRcsCapable}, request was success: ${response.isSuccess}")
                    }
                    // Waits 3 s after each number, skipped ones included, which paces the
                    // requests.
                    delay(3000L)
                }
                if (allUpdatesWerePerformed) {
                    contact.lastUpdateTimestamp = System.currentTimeMillis()
                }
                saveSp()
            }
        }
    }
}
