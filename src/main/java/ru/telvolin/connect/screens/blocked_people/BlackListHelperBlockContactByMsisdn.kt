/*
 * Blocks a phone number. It first checks that an auth controller exists and that the number is not
 * empty, then optionally normalizes the number. It builds a black list entity for the requested
 * type and asks the server to block it. The entity is written to the local repository, as an
 * update or an insert, only after the server accepts. Every outcome reaches the listener as a
 * Boolean on the main dispatcher.
 */
package ru.telvolin.connect.screens.blocked_people

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth

internal suspend fun blockContactByMsisdn(msisdn: String?,
                                   clearNumber: Boolean,
                                   name: String?,
                                   type: BlackListType,
                                   listener: ITaskResult<Boolean>) {
    if (ControllerAuth.getInstance() == null || msisdn.isNullOrEmpty()) {
        reportBlockContactFailed(listener)
        return
    }

    // The same converted number is used for both the entity lookup and the API call, which keeps
    // the two in step.
    val convertedNumber = if (clearNumber) {
        UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(msisdn, true))
    } else {
        msisdn
    }

    // Prepare entity for save to DataBase
    val entity = BlackListHelper.prepareEntity(
        BlackListRepository.getBlackListEntity(convertedNumber, name),
        type
    )

    // Send API request for block contact
    val apiSuccess = ControllerApi.sendBlackListAddRequest(
        ControllerAuth.getInstance()!!,
        convertedNumber,
        BlackListHelper.getBlockTypeApi(entity)
    )

    // Send error if API request was not successful
    if (!apiSuccess) {
        withContext(Dispatchers.Main) {
            listener.result(false)
        }
        return
    }

    // Save entity to DataBase
    if (BlackListRepository.get(entity.id) != null) {
        BlackListRepository.update(entity)
    } else {
        BlackListRepository.add(entity)
    }

    withContext(Dispatchers.Main) {
        listener.result(true)
    }
}
