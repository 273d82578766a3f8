/*
 * Shows a group's members as a list and lets the user add members and remove them by swiping.
 * Tapping the add-admin entry opens ScreenEditMemberInGroup, and the contact picked there goes
 * through addMember, which appends the entry once ControllerGroupsOfUsers reports success. A
 * swipe-delete asks for confirmation first. For a group chat it then asks the backend to remove
 * the member before changing the local list, while a mailing entry is removed only on the device.
 * listOfItems and the adapter are kept the same size by index, and chatInfo and the controller
 * need to be set before init and before any taps.
 */
package ru.telvolin.connect.blocks.mediatabs

import androidx.recyclerview.widget.ItemTouchHelper
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.main.TypedFields
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.Data.ApiDataMsrpGroupchatRemoveResponse
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.dialogs.DialogChatChooseNumber
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.group_edit_member.EditMemberTypes
import ru.telvolin.connect.screens.group_edit_member.ScreenEditMemberInGroup
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.UserInGroupItemTouchHelper
import ru.telvolin.connect.screens.groups_of_users.adapter.UserInGroupAdapter
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.groups_of_users.view_holder.EditGroupVH
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isGroupMailing
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.toast

/**
 * Tab whose items are EditGroupEntity values stored under the generic T, so reads and writes cast
 * between the two.
 */
class BlockMembers<T> : BaseMediaTabs<T>() {

    private var membersRecycler: ChatsRV? = null
    /**
     * Created with the fragment; row clicks forward the position to onClick, and swipe-menu
     * presses forward the button and position to onSwipe.
     */
    private val adapterRv = UserInGroupAdapter({ onClick(it) }, { v, i -> onSwipe(v, i) })
    var chatInfo: ChatInfo? = null
    private var controllerGroupsOfUsers: ControllerGroupsOfUsers? = null
    /**
     * During a delete it gets true when removal starts and false when it ends, on every branch;
     * addMember also forwards whatever the controller's second callback reports.
     */
    var loadListener: ITaskResult<Boolean>? = null


    override fun getTabLayoutId(): Int{
        return R.layout.block_chat_tabs_members
    }

    override fun init() {
        // If the layout has no such view, init returns before the adapter is attached.
        membersRecycler = viewInflated?.findViewById(com.mts.talker.R.id.user_in_group_rv)
        val rv = membersRecycler ?: return
        // Items loaded before init reach the adapter here.
        listOfItems?.let { setItems(it) }
        rv.removeTouchListener()
        rv.itemAnimator = null

        rv.adapter = adapterRv
        // The swipe-left helper is attached only when chatInfo is already set and is a group
        // mailing, so chatInfo must be set before init.
        chatInfo?.let {
            if(it.isGroupMailing()){
                val itemTouchHelperCallback = UserInGroupItemTouchHelper(0, ItemTouchHelper.LEFT).let { h ->
                    ItemTouchHelper(h)
                }
                itemTouchHelperCallback.attachToRecyclerView(rv)
            }
        }
    }

    private fun addMember(contact: EditGroupEntity){
        controllerGroupsOfUsers?.addMember(context, hostActivity, contact, { added ->
            if(added == true){
                // The new entry is appended to listOfItems itself, and that same list is then
                // handed to the adapter, so both stay the same length.
                val d = listOfItems!! as MutableList<T>
                d.add(contact as T)
                adapterRv.setItems(d as List<EditGroupEntity>)
            }
            else{
                toast(getString(R.string.screen_messenger_group_chat_add_error))
            }
        }, {
            loadListener?.result(it)
        })
    }

    /**
     * The update is posted to the UI thread, so callers on any thread can set items.
     */
    override fun setAdapterItem(list: List<T>?) {
        list?.let {
            runOnUiThread { adapterRv.setItems(it as List<EditGroupEntity>) }
        }
    }

    private fun onClick(position: Int) {
        // -1 means the row has no adapter position, and the count check skips positions left stale
        // by a removal.
        if (position == -1)
            return
        if (position >= adapterRv.itemCount)
            return
        // The position was checked against the adapter count but indexes listOfItems, which relies
        // on the two staying the same size.
        val entity = listOfItems!![position] as EditGroupEntity
        when (entity.entityType) {
            // Only the add-admin button entry reacts to clicks; all other entry types are ignored.
            EditGroupTypes.BTN_ADD_ADMIN -> {
                val editMember = ScreenEditMemberInGroup()
                    .setEditTypes(EditMemberTypes.EDIT_MEMBERS)
                    .setTitleText(R.string.edit_member_screen_caption)
                    .setSelectedCapably(true)
                    .setControllerGroupMembers(controllerGroupsOfUsers!!)
                    .setOnClickListener {
                        // The picked contact is wrapped as a MEMBER entry before it is added.
                        addMember(EditGroupEntity(EditGroupTypes.MEMBER).setContact(it))
                    }.setOnLongClickListener { } as AScreen
                Navigation.showScreen(editMember)
            }
            else -> {
            }
        }
    }

    private fun onSwipe(menuButton: EditGroupVH.SwipeMenuButtons, position: Int) {
        if (position == -1)
            return
        if (position >= adapterRv.itemCount)
            return
        val entity = listOfItems!![position] as EditGroupEntity
        when (entity.entityType) {
            EditGroupTypes.MEMBER -> {
               when(menuButton){
                   EditGroupVH.SwipeMenuButtons.DELETE ->{
                       // The lambda runs only when the user confirms the dialog.
                       DialogConfirmDeleteContact(hostActivity!!) {
                           // r is the phone number taken from the member's contact; if it is null,
                           // nothing is removed and the loading state is cleared.
                           val r = ControllerGroupsOfUsers.formationNumberByGroupInfo(entity.contact!!)
                           loadListener?.result(true)
                           if(r != null){
                               chatInfo?.let {
                                   if(it.isGroupChat()){
                                       // For a group chat the server removal comes first; only its
                                       // success callback removes the row, and on error the list
                                       // stays unchanged and a toast is shown.
                                       ControllerApi.groupChatRemove(ControllerAuth.getProfile()!!.instance_id, ControllerAuth.getProfile()!!.msisdn!!, chatInfo!!.conversation_id, listOf(r), object : ITaskResultEx<ApiDataMsrpGroupchatRemoveResponse?> {
                                           override fun result(result: ApiDataMsrpGroupchatRemoveResponse?) {
                                               removeUserFromGroup(position, r)
                                               loadListener?.result(false)
                                           }

                                           override fun error(errorCode: String?, errorText: String?) {
                                               toast("Ошибка удаления пользователя")
                                               loadListener?.result(false)
                                           }
                                       })
                                   }
                                   else if(it.isGroupMailing()){
                                       // A mailing member is removed on the device only, with no
                                       // server call.
                                       removeUserFromGroup(position, r)
                                       loadListener?.result(false)
                                   }
                                   else {
                                       loadListener?.result(false)
                                   }
                               } ?: loadListener?.result(false)
                           }
                           else {
                               loadListener?.result(false)
                           }
                       }.show(childFragmentManager)
                   }
                   else -> {
                   }
               }
            }
            else -> {

            }
        }

    }

   /**
    * The row is dropped from listOfItems and the adapter at the same index, and then the stored
    * member is deleted before the user count is updated, so the count reflects the removal.
    */
   private fun removeUserFromGroup(position: Int, phoneNumber: String){
        (listOfItems!! as MutableList<T>).removeAt(position)
        adapterRv.removeItem(position)
        HelperChat.runInNewThreadAndWait {
            controllerGroupsOfUsers?.deleteChatMembers(chatInfo!!.chat_id, phoneNumber)
            controllerGroupsOfUsers?.updateUserCount(chatInfo!!)
        }
    }

    /**
     * Builds one entry per phone, holding the formatted number, its capability, whether it is the
     * main number and its label. A null contact or an empty phone list gives callback(null,
     * false).
     */
    private fun showChooseNumberDialogIfNeeded(contactData: ContactData?, callback: (String?, Boolean) -> Unit) {
        val contactNumbers = ArrayList<ChatRcsContactItem>()
        if (contactData == null) {
            callback(null, false)
            return
        }
        if (contactData.phoneList == null || contactData.phoneList.isEmpty()) {
            callback(null, false)
            return
        }
        var isContactCapably = false
        for (d in contactData.phoneList!!) {
            if (d.mainData == null)
                continue
            val capably = ControllerCapabilities.isContactCapableByMsisdn(d.mainData!!)
            // The flag becomes true once any number is capable and stays true; for [not capable,
            // capable, not capable] it ends up true.
            if (!isContactCapably)
                isContactCapably = capably
            val formatMsisdn = UtilsFormatMsisdn.formatFullMsisdn(UtilsFormatMsisdn.replaceStartCodeNumberDigit(d.mainData!!))
            val main = d.mainData == ContactManager.getMainNumber(contactData)?.mainData
            // A nonzero labelId is turned into the standard phone type name; otherwise the custom
            // labelName is used.
            val label = if (d.labelId != 0)
                ContactManager.getFieldType(TypedFields.PHONE, d.labelId)
            else d.labelName

            contactNumbers.add(ChatRcsContactItem(formatMsisdn, capably, main, label))
        }
        // This counts every phone, including entries skipped above for a null number; with two
        // phones the user picks one from the dialog, and the pick is passed on without formatting.
        if (contactData.phoneList?.size ?: 0 > 1) {
            //more than one number - select number dialog
            val d = DialogChatChooseNumber(hostActivity ?: App.getActivity(), contactNumbers)
            d.onMsisdnClick = { msisdn, needInvite ->
                callback(UtilsFormatMsisdn.clearFormatting(msisdn, true), needInvite)
            }
            d.show()
        }
        else {
            // With a single number there is no dialog, and the capability found in the loop is
            // passed on with it.
            val main = ContactManager.getMainOrFirstMsisdn(contactData, false)
            callback(main, isContactCapably)
        }
    }

    /**
     * Must be called before the add entry is tapped, because onClick dereferences the controller
     * with !!.
     */
    fun setControllerGroupMembers(controller: ControllerGroupsOfUsers){
        controllerGroupsOfUsers = controller
    }
}
