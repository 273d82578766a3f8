/*
 * Manages group chats and mailing groups: it keeps a working selection of contacts in its own
 * RepositoryGroupsOfUsers, stores chats and members through MessengerRepository, and calls the
 * server through ControllerApi. A group chat is created in the database first and then on the
 * server. A server error deletes the local chat; a server success runs writeFullGroupInformation,
 * which records type, entry, icon, conference state, members and count. Adding a member goes
 * through number choice, a check that the number is not already a member, the server add call and
 * then local member and count updates. The chatInfo and chatIcon fields are shared state:
 * setChatInfo copies the chat id into the icon, and addInGroup and addMember read chatInfo with
 * !!, so it must be set before they run.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.app.Activity
import android.content.Context
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.main.TypedFields
import java.util.Arrays
import kotlin.concurrent.thread
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatAddResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatCreateResponse
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatLeaveResponse
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.entity.Chat
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo
import ru.telvolin.connect.dialogs.DialogChatChooseNumber
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.toast

/**
 * controllerIcon is built from the context passed here, and each controller keeps its own
 * selection in listRepository.
 */
class ControllerGroupsOfUsers(
    var context: Context,
    var repositoryGroupsOfUsers: RepositoryGroupsOfUsers
) {

    companion object {

        // минимум пользователей для создания группы
        const val MINUMUM_FROUP_SIZE: Int = 2

        /**
         * Takes the contact's main or first number and returns null when there is none; otherwise
         * it returns the number with formatting cleared, passing removePlus through to
         * clearFormatting.
         */
        fun formationNumberByGroupInfo(
            contact: ContactData, removePlus: Boolean = true
        ): String? {
            val number = ContactManager.getMainOrFirstMsisdn(contact, false) ?: return null
            return UtilFormatMsisdn.clearFormatting(number, removePlus)
        }

        /**
         * Does the same clean-up with removePlus fixed to true. addInGroup uses the result both as
         * the number sent to the server and as the key it looks for in the response.
         */
        fun formationNumber(
            number: String
        ): String? {
            return UtilFormatMsisdn.clearFormatting(number, true)
        }
    }

    private val listRepository = RepositoryGroupsOfUsers() // репозиторий выбранных пользователь для создания группы
    private val mRepository = MessengerRepository.get() // репозиторий для получения данных пользователей
    var controllerIcon: ControllerChatIcon = ControllerChatIcon(context)
    /**
     * Starts as a fresh object from createChatInfo and is replaced by setChatInfo, getChatMembers
     * and getChatMembersNumbers. addInGroup and addMember dereference it with !!, so a null here
     * makes them throw.
     */
    var chatInfo: ChatInfo? = ChatInfo.createChatInfo()
    /**
     * Applied to the chat in writeFullGroupInformation; its icon_path is sent to the server in
     * createGroup, with an empty string when it is null.
     */
    var chatIcon: ChatIcon = ChatIcon.createDefaultForEmptyChat()

    fun setChatIcon(chatIcon: ChatIcon): ControllerGroupsOfUsers {
        this.chatIcon = chatIcon
        return this
    }

    /**
     * Replaces the current chat and, when it is non-null, copies its chat_id into chatIcon so the
     * icon points at the same chat. A null leaves chatIcon unchanged. Returns this so calls can be
     * chained.
     */
    fun setChatInfo(chatInfo: ChatInfo?): ControllerGroupsOfUsers {
        this.chatInfo = chatInfo
        chatInfo?.let {
            chatIcon.chat_id = it.chat_id
        }
        return this
    }

    fun getChatConferenceStateInfo(chatId: Long): ConferenceState? {
        return mRepository.getChatConferenceStateInfo(chatId)
    }

    // добавление пользователя в группу
    fun addUser(item: ContactData, choosenMsisdn: String? = null): Int {
        // Returns the new selection size. For example, adding a second contact returns 2, which is
        // the value of MINUMUM_FROUP_SIZE.
        listRepository.add(item, choosenMsisdn)
        return listRepository.getListOfUsers().size
    }

    // удаление сохранённого пользователя
    fun removeUser(item: ContactData): Int {
        listRepository.remove(item)
        return listRepository.getListOfUsers().size
    }

    // удаление сохранённого пользователя с номером
    fun removeUser(number: String): Int {
        listRepository.remove(number)
        return listRepository.getListOfUsers().size
    }

    // получить список номеров выбраных пользователей
    fun getListOfPhones(): List<String> {
        return listRepository.getListOfPhones()
    }

    // получить список выбраных пользователей
    fun getListOfUsers(): List<ContactData> {
        return listRepository.getListOfUsers()
    }

    // получить MAP выбраных пользователей
    fun getMapOfUsersWithChoosenMsisdn(): Map<String, ContactData> {
        return listRepository.mapOfUsers
    }

    // проверка, присутствует ли данный номер в списки выбраных пользователей
    fun isNumberContains(number: String?): Boolean {
        return listRepository.containsNumber(number)
    }

    fun isContainsUser(item: ContactData?): Boolean {
        return this@ControllerGroupsOfUsers.listRepository.containsContact(item)
    }

    // создание новой группы
    fun createNewGroupChat(instance_id: String, userId: Long, conversation_id: String, subject: String): ChatInfo {
        return mRepository.getOrCreateGroupChatInfo(instance_id, userId, conversation_id, subject)
    }

    // создание нового чата
    fun createNewChat(uniqumNumber: String, chatInfo: ChatInfo?, chat: Chat?, instance_id: String, subject: String): ChatInfo {
        // Passes the current user id from HelperChat, and an empty String() as the sixth argument.
        return mRepository.createChat(chatInfo, instance_id, HelperChat.getUserId(), chat, uniqumNumber, String(), subject)
    }

    // отправка запроса на создание группы на сервере
    fun createGroup(
        conversation_id: String,
        groupName: String,
        usersNumbersList: List<String>,
        endCallback: ITaskResult<Long>
    ) {
        // Создание чата в БД до запроса на сервер
        var chatInfo: ChatInfo? = null
        // The block writes the local chatInfo, which shadows the field. The null check below only
        // works if the block has finished by the time this call returns. getProfile()!! throws
        // when no profile is loaded.
        HelperChat.runInNewThreadAndWait {
            chatInfo = createNewGroupChat(ControllerAuth.getProfile()!!.instance_id, HelperChat.getUserId(), conversation_id, groupName)
        }
        // When no chat was created, nothing is sent to the server and endCallback is never called.
        if(chatInfo == null){
            return
        }
        // Отправка на сервер запроса на создание группы
        ControllerApi.groupChatCreate(ControllerAuth.getProfile()!!.instance_id, ControllerAuth.getProfile()!!.msisdn!!, conversation_id, groupName, chatIcon.icon_path ?: "", usersNumbersList, object : ITaskResultEx<ApiDataMsrpGroupchatCreateResponse?> {
            override fun error(errorCode: String?, errorText: String?) {
                // Both callbacks hand their work to a new thread. On error the chat is deleted and
                // endCallback receives null instead of a chat id.
                thread {
                    // Сервер прислал ошибку, нужно удалить чат без сообщений
                    MessengerRepository.get().deleteChat(chatInfo!!.chat_id)
                    endCallback.result(null)
                }
            }
            override fun result(response: ApiDataMsrpGroupchatCreateResponse?) {
                thread {
                    // Добавить оповещение в чат о создании группы
                    MessengerRepository.get().addMessage(Message.createNotifyMessage(chatInfo!!.chat_id, UtilResources.getString(R.string.group_chats_created), UtilDate.getTimestampByCurrentTimezone(App.getContext()), RcsDeliveryStatusEnum.DELIVERED))
                    // The type is set on the in-memory object before writeFullGroupInformation, so
                    // updateGroupType receives GROUP_CHAT.
                    chatInfo!!.chat_type = GroupChatTypeEnum.GROUP_CHAT
                    writeFullGroupInformation(chatInfo!!, usersNumbersList, endCallback)
                }
            }
        })
    }

    // создание группы рассылки
    fun createGroupMailing(
        uniqumNumber: String,
        groupName: String,
        usersNumbersList: List<String>,
        endCallback: ITaskResult<Long>
    ) {
        var chatInfo: ChatInfo? = null
        // No server call is made for a mailing group. Chat creation and writeFullGroupInformation
        // both run inside the block, so endCallback is called from there with the new chat id.
        HelperChat.runInNewThreadAndWait {
            chatInfo = createNewChat(uniqumNumber, null, null, ControllerAuth.getProfile()!!.instance_id, groupName)
            chatInfo!!.chat_type = GroupChatTypeEnum.GROUP_MAILING
            writeFullGroupInformation(chatInfo!!, usersNumbersList, endCallback)
        }
    }

    // запись полной информации о чате
    private fun writeFullGroupInformation(
        chatInfo: ChatInfo,
        usersNumbersList: List<String>,
        endCallback: ITaskResult<Long>
    ) {
        // The order matters. updateUserCount runs after addChatMember because getChatMemberSize
        // reads the members back from the repository. setConferenceState, by contrast, uses the
        // size of the local selection, not usersNumbersList. endCallback is called last, with
        // chat_id.
        updateGroupType(chatInfo)                    // сохранение типа чата
        enteredGroup(chatInfo)                       // сохранение, что пользователь находится в группе
        chatInfo.entry_type = GroupChatEntryTypeEnum.MEMBER
        controllerIcon.updateChatIcon(chatInfo, chatIcon)   // установить иконку
        setConferenceState(chatInfo)                 // сохранение состояния конференции
        addChatMember(chatInfo, usersNumbersList)  // устанавливаю участников чата
        updateUserCount(chatInfo)                    // сохранение кол-ва участников
        endCallback.result(chatInfo.chat_id)
    }

    // попытка добавить участника в группу
    fun addInGroup(msisdn: String, loadListener: ITaskResult<Boolean>?) {
        // A null result ends the call without notifying loadListener.
        val number = formationNumber(msisdn) ?: return

        // Отправка на сервер запроса на добавление в группу
        ControllerApi.groupChatAdd(ControllerAuth.getProfile()!!.instance_id, ControllerAuth.getProfile()!!.msisdn!!, chatInfo!!.conversation_id, Arrays.asList(number), object : ITaskResultEx<ApiDataMsrpGroupchatAddResponse?> {
            override fun error(errorCode: String?, errorText: String?) {
                thread {
                    loadListener?.result(false)
                }
            }
            override fun result(response: ApiDataMsrpGroupchatAddResponse?) {
                thread {
                    // Success is decided per recipient. The response's recipient_list_result is
                    // searched for the entry whose msisdn equals the cleaned number, and only a
                    // result of "ok" counts. A null response, a missing entry or any other result
                    // reports false.
                    val result = response?.recipient_list_result?.find { it.msisdn == number }?.result
                    if (result == "ok") {
                        addChatMember(chatInfo!!, Arrays.asList(number))
                        updateUserCount(chatInfo!!)
                        // When subject_auto_complete is set, the subject is refreshed only after
                        // the new member and count are saved.
                        if (chatInfo!!.subject_auto_complete) {
                            MessengerRepository.get().updateChatSubject(chatInfo)
                        }
                        loadListener?.result(true)
                    } else {
                        loadListener?.result(false)
                    }
                }
            }
        })
    }

    // добавление участника в группу
    fun addChatMember(chatInfo: ChatInfo, phones: List<String>) {
        // Each phone is cleaned with removePlus false before saving. getChatMembersNumbers cleans
        // with true when it reads the numbers back.
        phones.forEach {
            val phone = UtilFormatMsisdn.clearFormatting(it, false)
            mRepository.saveMember(chatInfo, phone)
        }
    }

    // удаление участника из группе
    fun deleteChatMembers(chatId: Long, phoneNumber: String) {
        mRepository.deleteMember(chatId, phoneNumber)
    }

    // получение участников группы
    fun getChatMembers(chatId: Long): List<UserGroupInfo>? {
        // Side effect: this replaces the controller's chatInfo, and the icon's chat_id, with the
        // chat loaded by id, which later addInGroup and addMember calls then use.
        setChatInfo(mRepository.getChatInfo(chatId))
        return mRepository.getChatMembers(chatInfo)
    }

    // получение кол-ва участников группы
    fun getChatMemberSize(chatInfo: ChatInfo): Int {
        // Returns 0 when the repository gives null.
        return mRepository.getChatMembers(chatInfo)?.size ?: 0
    }

    // получение номеров участников группы
    fun getChatMembersNumbers(chatId: Long): List<String> {
        // Has the same chatInfo side effect as getChatMembers. Each member name is returned with
        // formatting cleared and the plus removed.
        setChatInfo(mRepository.getChatInfo(chatId))
        val members = mRepository.getChatMembers(chatInfo)
        return members.map { UtilFormatMsisdn.clearFormatting(it.name, true) }
    }

    // сохранение состояния конференции
    fun setConferenceState(chatInfo: ChatInfo) {
        // The count passed here comes from the local selection, not from the stored members.
        mRepository.setConferenceState(chatInfo, getListOfUsers().size)
    }

    // сохранение кол-ва участников
    fun updateUserCount(chatInfo: ChatInfo) {
        // The count is read back from the stored members. For example, after addChatMember saves
        // three numbers into an empty chat, 3 is stored.
        val count = getChatMemberSize(chatInfo)
        mRepository.updateUserCount(chatInfo, count)
    }

    // получение чата
    fun getChatInfo(chatId: Long): ChatInfo? {
        return mRepository.getChatInfo(chatId)
    }

    // получение чата по названию группы
    fun getChatByName(ownerUserId: Long, chatname: String): ChatInfo? {
        return mRepository.getChatInfoByName(ownerUserId, chatname)
    }

    // покинуть группу
    fun leaveGroup(chatInfo: ChatInfo, endCallback: ITaskResult<Boolean>) {
        // A chat already marked as left reports success at once, with no server call.
        if (chatInfo.entry_type == GroupChatEntryTypeEnum.LEAVED) {
            endCallback.result(true)
            return
        }
        // Отправлять запрос на сервер, если в группе хотя бы 2 участника
        // Если участников меньше -- отправлять запрос не нужно
        var userCount = MINUMUM_FROUP_SIZE
        // userCount starts at MINUMUM_FROUP_SIZE and is overwritten inside the block by the stored
        // member count.
        HelperChat.runInNewThreadAndWait {
            userCount = getChatMemberSize(chatInfo)
        }
        // Example: a chat with one stored member gives 1 < 2, so only local state changes. With
        // two or more members, groupChatLeave is sent first and local state changes only on a
        // server result. An error reports false and leaves local state as it was.
        if (userCount < MINUMUM_FROUP_SIZE) {
            thread {
                leavedGroupAction(chatInfo)
                endCallback.result(true)
            }
        } else {
            // Отправка на сервер запроса на выход из группы
            ControllerApi.groupChatLeave(ControllerAuth.getProfile()!!.instance_id, ControllerAuth.getProfile()!!.msisdn!!, chatInfo.conversation_id, object : ITaskResultEx<ApiDataMsrpGroupchatLeaveResponse?> {
                override fun error(errorCode: String?, errorText: String?) {
                    thread {
                        endCallback.result(false)
                    }
                }

                override fun result(response: ApiDataMsrpGroupchatLeaveResponse?) {
                    thread {
                        leavedGroupAction(chatInfo)
                        endCallback.result(true)
                    }
                }
            })
        }
    }

    // покинуть группу без колбеков
    fun leaveGroup(chatInfo: ChatInfo) {
        // Unlike the overload above, this variant skips the entry-type and member-count checks. A
        // server error changes nothing; a success updates local state without adding a leave
        // notice.
        ControllerApi.groupChatLeave(ControllerAuth.getProfile()!!.instance_id, ControllerAuth.getProfile()!!.msisdn!!, chatInfo.conversation_id, object : ITaskResultEx<ApiDataMsrpGroupchatLeaveResponse?> {
            override fun error(errorCode: String?, errorText: String?) {
            }

            override fun result(response: ApiDataMsrpGroupchatLeaveResponse?) {
                thread {
                    leavedGroupAction(chatInfo, false)
                }
            }
        })
    }

    fun leavedGroupAction(chatInfo: ChatInfo, createLeaveMsg: Boolean = true) {
        // Marks the chat as left in the repository, removes the user's own msisdn from the
        // members, and recounts the members. It then sets entry_type to LEAVED on the object, so a
        // later leaveGroup call with this object returns early. The optional notice is stored as
        // delivered and read.
        mRepository.leaveGroup(chatInfo)
        // Удаление себя из списка участников
        mRepository.deleteMember(chatInfo.chat_id, ControllerAuth.getProfile()!!.msisdn!!)
        // сохранение кол-ва участников
        updateUserCount(chatInfo)
        chatInfo.entry_type = GroupChatEntryTypeEnum.LEAVED
        // Добавить оповещение в чат о выходе из группы
        if (createLeaveMsg) {
            MessengerRepository.get().addMessage(Message.createNotifyMessage(chatInfo.chat_id, UtilResources.getString(R.string.group_chats_leaved), UtilDate.getTimestampByCurrentTimezone(App.getContext()), RcsDeliveryStatusEnum.DELIVERED, MessageStatusReadEnum.READ))
        }
    }

    // установка начального типа чата
    fun updateGroupType(chatInfo: ChatInfo) {
        mRepository.updateGroupType(chatInfo)
    }

    // сохранение, что пользователь находится в группе
    fun enteredGroup(chatInfo: ChatInfo) {
        mRepository.enteredGroup(chatInfo)
    }

    // проверка, состоит ли пользователь в группе
    fun isInGroup(chatId: Long, phoneNumber: String): List<UserGroupInfo>? {
        // Returns the matching member records. addMember treats a non-empty list as meaning the
        // number is already in the group.
        return mRepository.isInGroup(chatId, phoneNumber)
    }

    // добавление участника на сервер
    fun addMember(
        context: Context?,
        activity: Activity?,
        contact: EditGroupEntity,
        addedListener: ITaskResult<Boolean>? = null,
        loadListener: ITaskResult<Boolean>? = null
    ) {
        // The callback receives the chosen number and whether it supports the needed capability. A
        // false flag shows the not-supported toast; a true flag continues on a new thread.
        showChooseNumberDialogIfNeeded(activity, contact.contact) { msisdn, isCapable ->
            if (isCapable) {
                thread {
                    // A capable flag with no number is reported as an add error on the UI thread.
                    if (msisdn == null) {
                        // error
                        runOnUiThread {
                            if (context != null) {
                                context.toast(UtilResources.getString(R.string.screen_messenger_group_chat_add_error))
                            }
                            loadListener?.result(false)
                        }
                        return@thread
                    }

                    // проверка, состоит ли данный юзер уже в группе
                    val isInGroup =
                        isInGroup(chatInfo!!.chat_id, UtilFormatMsisdn.clearFormatting(msisdn, false))
                    if (!isInGroup.isNullOrEmpty()) {
                        runOnUiThread {
                            if (context != null) {
                                context.toast(
                                    String.format(
                                        UtilResources.getString(R.string.screen_messenger_group_chat_contact_already_in_group),
                                        ContactManager.getContactDisplayName(contact.contact)
                                    )
                                )
                            }
                            loadListener?.result(false)
                        }
                        return@thread
                    }

                    // The screen is closed and loadListener receives true before the server
                    // request is sent. addInGroup's callback later forwards its result to
                    // addedListener and calls loadListener with false.
                    runOnUiThread {
                        Navigation.backScreen()
                        loadListener?.result(true)
                    }
                    // Re-applies the current chat so chatIcon.chat_id matches it.
                    setChatInfo(chatInfo)
                    addInGroup(msisdn) { response ->
                        runOnUiThread {
                            addedListener?.result(response)
                            loadListener?.result(false)
                        }
                    }
                }
            } else {
                // This branch runs on the thread that invoked the callback, not on a new thread.
                if (context != null) {
                    context.toast(String.format(UtilResources.getString(R.string.screen_messenger_chat_rcs_not_supported), ContactManager.getContactDisplayName(contact.contact)))
                }
                loadListener?.result(false)
            }
        }
    }

    private fun showChooseNumberDialogIfNeeded(
        activity: Activity?, contactData: ContactData?, callback: (String?, Boolean) -> Unit
    ) {
        // A missing contact is reported as (null, false), which addMember shows as not supported.
        if (contactData == null) {
            callback(null, false)
            return
        }

        val rcsNumbers = mutableListOf<ChatRcsContactItem>()

        if (!contactData.phoneList.isNullOrEmpty()) {
            // foundCapableContact becomes true once any number is capable and stays true from then
            // on.
            var foundCapableContact = false
            contactData.phoneList?.forEach { it ->
                val phoneNumber = it.mainData ?: return@forEach
                val isCapable = ControllerCapabilities.isContactCapableByMsisdn(phoneNumber)
                if (!foundCapableContact) {
                    foundCapableContact = isCapable
                }
                // Each number that has mainData becomes an item with its formatted display number,
                // its capability, and whether it is the contact's main number. Its label comes
                // from getFieldType when labelId is non-zero, and from labelName when labelId is
                // zero.
                val displayNumber = UtilsFormatMsisdn.replaceStartCodeNumberDigit(phoneNumber)
                val formattedPhone = UtilsFormatMsisdn.formatFullMsisdn(displayNumber)
                val isFav = ContactManager.getMainNumber(contactData)?.mainData == phoneNumber
                val category = if (it.labelId != 0) {
                    ContactManager.getFieldType(
                        TypedFields.PHONE, it.labelId
                    )
                } else {
                    it.labelName
                }
                rcsNumbers.add(ChatRcsContactItem(formattedPhone, isCapable, isFav, category))
            }

            // The choice counts every phoneList entry, including entries skipped above for lacking
            // mainData. For example, two numbers open the dialog, whose click handler passes the
            // clicked number with the plus removed and the apply flag as the capability.
            if ((contactData.phoneList?.size ?: 0) > 1) {
                // если номеров много - показываем диалог выбора номера
                val activity = activity ?: App.getActivity()
                val dialog = DialogChatChooseNumber(activity, rcsNumbers)
                dialog.onMsisdnClick = { msisdn, apply ->
                    val number = UtilsFormatMsisdn.clearFormatting(msisdn, true)
                    callback(number, apply)
                }
                dialog.show()
            } else {
                // если номер один - берем его
                val msisdn = ContactManager.getMainOrFirstMsisdn(contactData, false)
                callback(msisdn, foundCapableContact)
            }
        } else {
            // у контакта нет номеров
            callback(null, false)
        }
    }

}
