/*
 * Blocks and unblocks phone contacts and raw numbers on the server's black list and mirrors each
 * change in the local BlackListRepository. Non-suspending entry points start a coroutine on
 * Dispatchers.Default and hand off to a suspend worker. Each worker normalises numbers with
 * clearFormatting and then replaceStartCodeNumberDigit, and asks ControllerApi for each number.
 * The local store is changed only after every server call succeeds. Results go back through
 * ITaskResult on Dispatchers.Main, except for the early null reply in the msisdn overload of
 * blockUser.
 */
package ru.telvolin.connect.screens.blocked_people

import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn

object BlackListHelper {

    const val CHAT_BOT_PREFIX = "sip:"

    /**
     * Returns at once; the work and the listener reply come later from blockUserEntity, run in a
     * new scope on Dispatchers.Default.
     */
    fun blockUser(contactData: ContactData, type: BlackListType, entity: BlackListEntity?, listener: ITaskResult<Boolean>) {
        CoroutineScope(Dispatchers.Default).launch {
            blockUserEntity(entity, contactData, type, listener)
        }
    }

    /**
     * clearNumber is passed on unchanged to blockUserByMsisdn.
     */
    fun blockUser(msisdn: String?, type: BlackListType, clearNumber: Boolean = true, listener: ITaskResult<Boolean>) {
        if (msisdn == null) {
            // A null msisdn is answered right away on the caller's thread, not on Main.
            listener.result(false)
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                blockUserByMsisdn(msisdn, type, clearNumber, listener)
            }
        }
    }

    /**
     * Runs blockContactEntity in a new Default scope, so the caller does not wait for the network.
     */
    fun blockContact(contactData: ContactData?, entity: BlackListEntity?, listener: ITaskResult<Boolean>) {
        CoroutineScope(Dispatchers.Default).launch {
            blockContactEntity(contactData, entity, listener)
        }
    }

    /**
     * Needs a contact and a logged-in ControllerAuth instance. If either is missing, it replies
     * false on Main without touching the server or the store.
     */
    suspend fun blockContact(contactData: ContactData?, type: BlackListType, listener: ITaskResult<Boolean>){
        if (contactData == null) {
            //Сообщение о ошибке и отчет по блокировке контакта
            withContext(Dispatchers.Main){
                listener.result(false)
            }
            return
        }
        if (ControllerAuth.getInstance() == null) {
            withContext(Dispatchers.Main){
                listener.result(false)
            }
            return
        }
        // The stored msisdn is cleared of formatting, then normalized, like the per-phone numbers
        // below.
        val entityBlack: BlackListEntity = BlackListRepository.getBlackListEntity(contactData)
        //При блокировке номера, исключаем 7-мерку
        entityBlack.msisdn?.let {
            entityBlack.msisdn = UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(it, true))
        }
        // Maps the chosen type to flags. BLOCK_CALLS sets only calls_blocked, BLOCK_CHAT only
        // chat_blocked, and BLOCK_ALL sets all three. Any other type clears them all.
        entityBlack.calls_blocked = when (type) {
            BlackListType.BLOCK_CALLS, BlackListType.BLOCK_ALL -> true
            else -> false
        }
        entityBlack.chat_blocked = when (type) {
            BlackListType.BLOCK_CHAT, BlackListType.BLOCK_ALL -> true
            else -> false
        }
        entityBlack.all_blocked = type == BlackListType.BLOCK_ALL

        if (entityBlack.all_blocked){
            entityBlack.calls_blocked = true
            entityBlack.chat_blocked = true
        }

        // Each phone of the contact is sent to the server separately. The block code comes from
        // the flags set above. An empty phone list sends nothing and still stores the entity and
        // replies true.
        contactData.phoneList.forEach { phone ->
            val msisdn: String = phone.mainData.let {
                UtilsFormatMsisdn.replaceStartCodeNumberDigit(
                    UtilsFormatMsisdn.clearFormatting(it, true))
            }
            // The !! relies on the null check of the instance made at the top.
            val result  = ControllerApi.sendBlackListAddRequest(ControllerAuth.getInstance()!!, msisdn, getBlockTypeApi(entityBlack))

            if (!result){
                //Сообщение о неудачной блокировке номера
                withContext(Dispatchers.Main){
                    listener.result(false)
                }
                return
            }
        }
        // An existing row with the same id is deleted first, so the add below replaces it instead
        // of duplicating it.
        BlackListRepository.get(entityBlack.id)?.run {
            BlackListRepository.delete(entityBlack.id)
        }
        BlackListRepository.add(entityBlack)
        withContext(Dispatchers.Main) {
            listener.result(true)
        }
    }

    /**
     * Unblocks every number of the contact through unblockContactData on Dispatchers.Default.
     */
    fun unblockContact(contactData: ContactData?, listener: ITaskResult<Boolean>) {
        CoroutineScope(Dispatchers.Default).launch {
            unblockContactData(contactData, listener)
        }
    }

    /**
     * Hands the msisdn, optional name and type to blockContactByMsisdn in a background coroutine.
     */
    fun blockContact(msisdn: String?, clearNumber: Boolean = true, name: String? = null,
                     type: BlackListType, listener: ITaskResult<Boolean>) {
        CoroutineScope(Dispatchers.Default).launch {
            blockContactByMsisdn(msisdn, clearNumber, name, type, listener)
        }
    }

    /**
     * Removes a single number through unblockContactByMsisdn in a background coroutine.
     */
    fun unblockContact(msisdn: String?, clearNumber: Boolean = true, listener: ITaskResult<Boolean>) {
        CoroutineScope(Dispatchers.Default).launch {
            unblockContactByMsisdn(msisdn, clearNumber, listener)
        }
    }

    /**
     * Normalises both the given number and the logged-in user's number the same way before
     * comparing. It returns false when no own number is known.
     */
    fun isSelfNumber(msisdn: String): Boolean {
        var isSelfNumber = false
        val msisdnClear: String = UtilsFormatMsisdn.clearFormatting(msisdn, true)
        if (ControllerAuth.getMsisdnClear() != null) {
            isSelfNumber =
                UtilsFormatMsisdn.replaceStartCodeNumberDigit(ControllerAuth.getMsisdnClear()!!) ==
                        UtilsFormatMsisdn.replaceStartCodeNumberDigit(msisdnClear)
        }
        return isSelfNumber
    }

    fun showBlackListViews(contactData: ContactData?): Boolean =
        false

    /**
     * all_blocked or both flags give "3", calls only gives "2", and anything else gives "1",
     * including chat only or no flags.
     */
    fun getBlockTypeApi(blackListEntity: BlackListEntity): String {
        return when {
            blackListEntity.all_blocked || (blackListEntity.calls_blocked && blackListEntity.chat_blocked) -> "3"
            blackListEntity.calls_blocked -> "2"
            else -> "1"
        }
    }

    /**
     * Toggles the flag for the given type on the passed entity and returns that same object.
     * all_blocked is kept in step with the two flags. Example: chat false, calls true, BLOCK_CHAT
     * gives chat true and all_blocked true. Calling it again with BLOCK_CHAT gives chat false and
     * all_blocked false.
     */
    fun prepareEntity(
        entity: BlackListEntity,
        type: BlackListType
    ): BlackListEntity {
        when(type){
            BlackListType.BLOCK_CHAT -> {
                if (!entity.chat_blocked) {
                    if (entity.calls_blocked) entity.all_blocked = true
                } else {
                    entity.all_blocked = false
                }
                entity.chat_blocked = !entity.chat_blocked
            }
            BlackListType.BLOCK_CALLS -> {
                if (!entity.calls_blocked){
                    if (entity.chat_blocked) entity.all_blocked = true
                } else {
                    entity.all_blocked = false
                }
                entity.calls_blocked = !entity.calls_blocked
            }
            // BLOCK_ALL sets both flags to the opposite of the current all_blocked, then flips
            // all_blocked itself.
            BlackListType.BLOCK_ALL -> {
                if (!entity.all_blocked) {
                    entity.chat_blocked = true
                    entity.calls_blocked = true
                } else {
                    entity.chat_blocked = false
                    entity.calls_blocked = false
                }
                entity.all_blocked = !entity.all_blocked
            }
            else -> {}
        }
        return entity
    }

    /**
     * Replies false on Main when the contact is null or no auth instance exists.
     */
    suspend fun unblockContactData(contactData: ContactData?, listener: ITaskResult<Boolean>) {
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
            // Local rows are removed by contact id only after the server has accepted every
            // number.
            BlackListRepository.deleteByContactId(contactData.contactId)
            withContext(Dispatchers.Main) { listener.result(true) }
        } else {
            withContext(Dispatchers.Main) { listener.result(false) }
        }
    }

    /**
     * An empty or null msisdn, or no auth instance, gives false with no server call.
     */
    suspend fun unblockContactByMsisdn(msisdn: String?, clearNumber: Boolean, listener: ITaskResult<Boolean>) {
        if (!msisdn.isNullOrEmpty() && ControllerAuth.getInstance() != null) {
            // When clearNumber is false, the number is used exactly as given, both for the server
            // request and for the local delete.
            val formattedMsisdn = if (clearNumber) {
                UtilsFormatMsisdn.replaceStartCodeNumberDigit(UtilsFormatMsisdn.clearFormatting(msisdn, true))
            } else {
                msisdn
            }
            if (!ControllerApi.sendBlackListRemoveRequest(ControllerAuth.getInstance()!!, formattedMsisdn)) {
                withContext(Dispatchers.Main) { listener.result(false) }
                return
            }
            // The local delete uses the same formatted string that was sent to the server, so both
            // sides agree on the key.
            BlackListRepository.deleteByMsisdn(formattedMsisdn)
            withContext(Dispatchers.Main) { listener.result(true) }
        } else {
            withContext(Dispatchers.Main) { listener.result(false) }
        }
    }
}
