/*
 * Wraps the black-list table and the black-list server calls for the signed-in owner, found by
 * ControllerAuth.getMsisdnClear(). Local operations go through blackListDao on the shared
 * AppDatabase; when the database is null, they return null and do nothing. Server calls and
 * contact mapping run on Dispatchers.Default. The getBlackListEntity overloads read a stored row
 * first and build a new entity only when none is found.
 */
package ru.telvolin.connect.helpers.chats

import android.content.Context
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.telvolin.connect.R
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.entity.EntityBlackList
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.blocked_people.BlackListHelper
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapper
import ru.telvolin.connect.utils.createEntityFromContactData
import ru.telvolin.connect.utils.createEntityFromMsisdn

object BlackListRepository {

    /**
     * AppDatabase.get() is read once, when the object is first used; a null here makes every
     * DAO-backed call below return null.
     */
    private val database = AppDatabase.get()

    private fun getOwnerMsisdn(): String? = ControllerAuth.getMsisdnClear()

    suspend fun add(blackListEntity: BlackListEntity) =
        database?.blackListDao()?.add(blackListEntity)

    suspend fun addAll(blackListEntities: List<BlackListEntity>) =
        database?.blackListDao()?.addAll(blackListEntities)

    suspend fun update(blackListEntity: BlackListEntity) =
        database?.blackListDao()?.update(blackListEntity)

    suspend fun delete(blackListEntity: BlackListEntity) =
        database?.blackListDao()?.delete(blackListEntity)

    suspend fun delete(id: Long) = database?.blackListDao()?.delete(id)

    /**
     * Nothing is deleted when no owner number is known, because the DAO call is scoped to the
     * owner.
     */
    suspend fun deleteAll() = getOwnerMsisdn()?.let { database?.blackListDao()?.deleteAll(it) }

    suspend fun get(id: Long) = database?.blackListDao()?.get(id)

    suspend fun getByContactIdSuspend(contactId: Int) =
        database?.blackListDao()?.getByContactIdSuspend(contactId)

    fun getContactById(contactId: Int) = database?.blackListDao()?.getContactById(contactId)

    fun getByMsisdn(msisdn: String) = database?.blackListDao()?.getByMsisdn(msisdn)

    fun getByMsisdn(msisdn: String, ownerMsisdn: String) =
        database?.blackListDao()?.getByMsisdn(msisdn, ownerMsisdn)

    suspend fun deleteByContactId(contactId: Int) =
        database?.blackListDao()?.deleteByContactId(contactId)

    suspend fun deleteByMsisdn(msisdn: String) =
        database?.blackListDao()?.deleteByMsisdn(msisdn)

    /**
     * Returns an empty list in two cases: no signed-in owner, or no database. Callers cannot tell
     * either case from a list that is really empty.
     */
    suspend fun getAll(): List<BlackListEntity> {
        val ownerMsisdn = getOwnerMsisdn()
        return if (ownerMsisdn != null) {
            database?.blackListDao()?.getAll(ownerMsisdn) ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Returns null when ControllerAuth has no instance or the response is null; the instance is
     * passed to the request.
     */
    suspend fun getApiBlackList(): List<EntityBlackList>? =
        withContext(Dispatchers.Default) {
            ControllerAuth.getInstance()
                ?.let { ControllerApi.sendBlackListGetListRequest(it)?.list }
        }

    /**
     * Here the auth instance only gates the call; it is not passed to chatbotsGetBotInfo.
     */
    suspend fun getChatBotName(botId: String): String? =
        withContext(Dispatchers.Default) {
            val responseBotInfo = ControllerAuth.getInstance()
                ?.let { ControllerApi.chatbotsGetBotInfo(botId) }

            responseBotInfo?.name
        }

    /**
     * Builds selectable contact rows with the add icon and without RCS colour gradation. If
     * context is null, no icon is set.
     */
    suspend fun getContactsListItems(context: Context?): List<ChatSMSContactItem> {
        return withContext(Dispatchers.Default) {
            val contacts = ContactManager.getContacts()
            ContactSelectMapper.getContactsListItems(contacts, false, false).map { item ->
                item.showColorRcsGradation = false
                if (context != null) {
                    item.rightDrawable = context.getDrawable(R.drawable.ic_icons_24_add)
                }
                item
            }.toMutableList().apply {
                // Drops the owner's own number, judged by each contact's main or first MSISDN.
                removeAll {
                    BlackListHelper.isSelfNumber(
                        ContactManager.getMainOrFirstMsisdn(
                            it.contactData,
                            false
                        )
                    )
                }
            }
        }
    }

    /**
     * A new entity needs the owner number; if getMsisdnClear() returns null, the !! throws
     * NullPointerException.
     */
    suspend fun getBlackListEntity(contactData: ContactData): BlackListEntity {
        return getByContactIdSuspend(contactData.contactId)
            ?: contactData.createEntityFromContactData(ControllerAuth.getMsisdnClear()!!)
    }

    /**
     * This overload is not suspending, and the lookup uses the single-argument getByMsisdn, which
     * passes no owner number.
     */
    fun getBlackListEntity(msisdn: String, name: String? = null): BlackListEntity {
        return getByMsisdn(msisdn)
            ?: createEntityFromMsisdn(ControllerAuth.getMsisdnClear()!!, msisdn, name)
    }
}
