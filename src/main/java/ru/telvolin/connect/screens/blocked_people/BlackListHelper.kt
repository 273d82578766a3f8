package ru.telvolin.connect.screens.blocked_people

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth

object BlackListHelper {

    /**
     * Reports exactly one result on the main thread; false for a null contact or no auth instance.
     */
    suspend fun unblockContact(contactData: ContactData?, listener: ITaskResult<Boolean>) {
        if (contactData != null && ControllerAuth.getInstance() != null) {
            // Stops at the first number the server refuses to remove from the black list
            contactData.phoneList.forEach { phone ->
                val msisdn = UtilsFormatMsisdn.replaceStartCodeNumberDigit(
                    UtilsFormatMsisdn.clearFormatting(phone.mainData, true)
                )
                if(!ControllerApi.sendBlackListRemoveRequest(ControllerAuth.getInstance()!!, msisdn)) {
                    withContext(Dispatchers.Main) { listener.result(false) }
                    return
                }
            }
            // Reached only when the server removed every number. An empty phone list sends no
            // requests yet still deletes and reports true. After a refusal, numbers removed
            // earlier stay removed and the local entry stays.
            BlackListRepository.deleteByContactId(contactData.contactId)
            withContext(Dispatchers.Main) { listener.result(true) }
        } else {
            withContext(Dispatchers.Main) { listener.result(false) }
        }
    }

    suspend fun unblockContact(msisdn: String?, clearNumber: Boolean, listener: ITaskResult<Boolean>) {
        if (!msisdn.isNullOrEmpty() && ControllerAuth.getInstance() != null) {
            val formattedMsisdn = if (clearNumber) {
                UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(msisdn, true))
            } else {
                msisdn
            }
            if (!ControllerApi.sendBlackListRemoveRequest(ControllerAuth.getInstance()!!, formattedMsisdn)) {
                withContext(Dispatchers.Main) { listener.result(false) }
                return
            }
            // Deletes by the same string sent to the server, so without clearNumber the raw msisdn
            // must match the stored one.
            BlackListRepository.deleteByMsisdn(formattedMsisdn)
            withContext(Dispatchers.Main) { listener.result(true) }
        } else {
            withContext(Dispatchers.Main) { listener.result(false) }
        }
    }
}
