/*
 * Applies a capability result for one clean msisdn to the first cached contact that lists it: it
 * may fire onBecameCapableAction, stores the flag, stamps the update time and saves. The return
 * inside forEach leaves the whole function, so later contacts with the same number stay unchanged;
 * a null contact list does nothing.
 */
package ru.telvolin.connect.logic.controllers.capabilities

internal fun ControllerCapabilities.runUpdateMsisdnCapability(cleanMsisdn: String, isRcsCapable: Boolean) {
    contacts?.forEach { contactData ->
        if (contactData.phoneRcsCapableMap.containsKey(cleanMsisdn)) {
            if (contactData.contactWasCapable(contactData.phoneRcsCapableMap[cleanMsisdn] == true)) {
                contactData.isCheckBecameCapableAction = false
            }

            if (contactData.isContactBecameCapable(contactData.phoneRcsCapableMap[cleanMsisdn], isRcsCapable)) {
                onBecameCapableAction(cleanMsisdn)
                contactData.isCheckBecameCapableAction = false
            }

            contactData.phoneRcsCapableMap[cleanMsisdn] = isRcsCapable
            contactData.lastUpdateTimestamp = System.currentTimeMillis()
            saveSp()
            return
        }
    }
}
