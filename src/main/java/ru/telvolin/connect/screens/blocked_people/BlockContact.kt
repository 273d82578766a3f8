package ru.telvolin.connect.screens.blocked_people

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * Reports false when there is no contact or no auth instance; otherwise sends one add request per
 * phone, then saves the entity and reports whether every request succeeded. Results are delivered on the main thread.
 */
internal suspend fun blockContactEntity(contactData: ContactData?, entity: BlackListEntity?, listener: ITaskResult<Boolean>) {
    if (contactData == null) {
        withContext(Dispatchers.Main) {
            listener.result(false)
        }
        return
    }

    if (ControllerAuth.getInstance() == null) {
        withContext(Dispatchers.Main) {
            listener.result(false)
        }
        return
    }
    var blackListEntity = entity ?: BlackListRepository.getBlackListEntity(contactData)
    blackListEntity.apply {
        msisdn?.let {
            msisdn = UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(it, true))
        }
        // Set before the loop, because the API block type is derived from these flags.
        if (all_blocked) {
            calls_blocked = true
            chat_blocked = true
        }
    }

    var anyFailed = false
    if (contactData.phoneList.isNotEmpty()){
        for (phone in contactData.phoneList) {
            val msisdn = UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(phone.mainData, true))

            val res = ControllerApi.sendBlackListAddRequest(ControllerAuth.getInstance()!!,
                msisdn, BlackListHelper.getBlockTypeApi(blackListEntity))
            // A failed number is remembered, the remaining numbers are still sent
            if (!res) {
                anyFailed = true
            }
        }
    }

    // Updates a row with the same id or inserts a new one, even if some requests failed.
    val existingEntity = BlackListRepository.get(blackListEntity.id)
    if (existingEntity != null) {
        BlackListRepository.update(blackListEntity)
    } else {
        BlackListRepository.add(blackListEntity)
    }

    withContext(Dispatchers.Main) {
        listener.result(!anyFailed)
    }
}
