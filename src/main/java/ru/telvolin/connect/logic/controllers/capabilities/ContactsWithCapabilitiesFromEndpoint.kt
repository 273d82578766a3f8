package ru.telvolin.connect.logic.controllers.capabilities

import com.quadevan.androidcontacts.contactgetter.entity.SpContactData
import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.logic.controllers.ControllerApi

/**
 * Запрос доступности клиентов для обмена сообщениями по их MSISDN по списку.
 * В ответ обновляем флаг возможности отправлять сообщения чат у [SpContactData].
 */
internal suspend fun contactsWithCapabilitiesFromEndpoint(contactsList: List<SpContactData>): List<SpContactData> {
    // Формируем список MSISDN для запроса
    val id = ControllerCapabilities.getInstanceId() ?: return contactsList
    val contacts = contactsList
    val msisdns = ArrayList<String>().apply {
        for (contact in contacts) {
            for (msisdn in contact.phoneRcsCapableMap.keys) {
                // Null, empty and USSD keys are skipped; the rest are sent normalized.
                if (!msisdn.isNullOrEmpty() && !UtilsFormatMsisdn.isUssd(msisdn)) {
                    add(UtilsFormatMsisdn.replaceStartCodeNumberDigit(msisdn))
                }
            }
        }
    }

    val response = ControllerApi.sendRcsCapabilitiesListRequest(id, msisdns)

    // A null response leaves every flag and timestamp as they were.
    if (response != null) {
        // Проставляем флаг chat у MSISDN контакта
        for (capabilitiesResult in response) {
            for (contact in contacts) {
                // A match needs the normalized map key to equal the returned msisdn.
                val matchedKeys = contact.phoneRcsCapableMap.keys.filter {
                    !it.isNullOrEmpty() && !UtilsFormatMsisdn.isUssd(it) &&
                        UtilsFormatMsisdn.replaceStartCodeNumberDigit(it) == capabilitiesResult.msisdn
                }
                if (matchedKeys.isNotEmpty()) {
                    // Contacts are changed in place, so the returned list is the input list.
                    for (key in matchedKeys) {
                        contact.phoneRcsCapableMap[key] = capabilitiesResult.capabilities.chat
                    }
                    contact.lastUpdateTimestamp = System.currentTimeMillis()
                }
            }
            Log.i(ControllerCapabilities.TAG, capabilitiesResult.msisdn + " -> " + capabilitiesResult.capabilities)
        }
        Log.i(ControllerCapabilities.TAG, "Capabilities_list success, contacts list: $contacts")
    }
    return contacts
}
