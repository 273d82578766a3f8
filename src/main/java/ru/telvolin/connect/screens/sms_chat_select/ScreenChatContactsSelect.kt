/*
 * Lists the device contacts so the user can start a chat, send a contact card into an existing
 * chat, or forward shared messages to a chosen chat. The mode comes from the fragment arguments,
 * which initMode reads before the rest of init sets up the navigation bar, the permission panel
 * and the list. updateViews shows either the permission prompt or the list. With read permission
 * it calls updateContacts, which maps contacts to items on a worker thread, swaps their click
 * handlers to suit the mode, and then fills the adapters on the UI thread. Text typed in the
 * navigation bar search goes through the item adapter's filter predicate and is applied again
 * after every reload.
 */
package ru.telvolin.connect.screens.sms_chat_select

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.quadevan.androidcontacts.contactgetter.entity.AContactData

import java.util.Locale

import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.dialogs.DialogChatChooseNumber
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItemAdapter
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.IScreenContacts
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBar
import ru.telvolin.connect.screens.blocks.ScreenBlockSearch
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapper
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.setVisible as setViewVisible

import theme.ThemedImageView

class ScreenChatContactsSelect : ABaseScreen(), ScreenBlockNavigationBar, ScreenBlockSearch, IScreenContacts {

    override var navigationBarView: View? = null
    override var navigationBar: BlockNavigationBar? = null

    override var searchBar: ViewGroup? = null
    override var searchEdit: EditText? = null
    override var searchClearIcon: ImageView? = null

    /**
     * Read from the arguments in initMode; together with isSendContact it selects the alternate
     * navigation bar title.
     */
    private var isRechoose: Boolean = false
    /**
     * When true, tapping a contact builds a contact message for chatId, and the "new chat" row
     * stays hidden after loading.
     */
    private var isSendContact: Boolean = false
    /**
     * Messages to forward; when non-null outside send-contact mode, tapping a contact opens that
     * chat and sends these messages there.
     */
    private var shareMessagesList: ArrayList<MessageToSendModel>? = null
    /**
     * Target chat for send-contact mode; it falls back to 0 when the arguments are missing.
     */
    var chatId: Long? = 0
    private lateinit var screenTitle: String
    /**
     * Last search text entered; updateContacts applies it again when it is non-empty, so a reload
     * keeps the current filter.
     */
    private var currentSearchText: String? = null

    /**
     * Created by initContactsList after the first load; until then search returns null and filters
     * nothing.
     */
    private var itemAdapter: ItemAdapter<ChatSMSContactItem>? = null
    private var fastAdapter: FastAdapter<ChatSMSContactItem>? = null

    companion object {
        val LAYOUT = R.layout.screen_sms_messenger_contacts_select

        const val IS_RECHOOSE_KEY = "IS_RECHOOSE_KEY"
        const val IS_SEND_CONTACT_KEY = "IS_SEND_CONTACT_KEY"
        const val CHAT_ID_KEY = "CHAT_ID_KEY"
        const val SHARE_FILES_KEY = "SHARE_FILES_KEY"

        /**
         * Packs the mode into a Bundle under the companion keys that initMode reads back; a null
         * share list is stored and read back as null.
         */
        fun getInstance(isRechoose: Boolean,
                        chatId: Long = 0,
                        isSendContact: Boolean = false,
                        shareFilesList: ArrayList<MessageToSendModel>? = null): ScreenChatContactsSelect {
            val screen = ScreenChatContactsSelect()
            val args = Bundle()
            args.putBoolean(IS_RECHOOSE_KEY, isRechoose)
            args.putBoolean(IS_SEND_CONTACT_KEY, isSendContact)
            args.putLong(CHAT_ID_KEY, chatId)
            args.putParcelableArrayList(SHARE_FILES_KEY, shareFilesList)
            screen.arguments = args
            return screen
        }
    }

    /**
     * initMode must run first because initNavBar reads the lateinit screenTitle; updateViews runs
     * last so the search bar, panel and recycler are already set up.
     */
    override fun init() {
        initMode()
        initNavBar()
        initNeChat()
        initPermissions()
        initContactsRecycler()
        updateViews()
    }

    /**
     * Each value falls back to false, 0 or null when there are no arguments.
     */
    private fun initMode() {
        isRechoose = arguments?.getBoolean(IS_RECHOOSE_KEY, false) ?: false
        isSendContact = arguments?.getBoolean(IS_SEND_CONTACT_KEY, false) ?: false
        shareMessagesList = arguments?.getParcelableArrayList(SHARE_FILES_KEY)
        chatId = arguments?.getLong(CHAT_ID_KEY, 0) ?: 0
        // Example: isSendContact true with isRechoose false still gives the rechoose title; only
        // when both are false is the plain new-chat title used.
        screenTitle = if (isSendContact || isRechoose)
            getString(R.string.navbar_title_sms_new_chat_rechoose)
        else
            getString(R.string.navbar_title_sms_new_chat)
    }

    private fun initNavBar() {
        initNavigationBar(activity, view, screenTitle)
        // Every text change is stored in currentSearchText and filtered at once; a null text
        // filters with an empty string.
        navigationBar?.setSearchMenu({ text ->
            currentSearchText = text.toString()
            search(text?.toString() ?: "")
        }, null) {
        }
        setNavigationBarDefaultStyle()

        val llParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 16 dp right margin keeps the close icon off the edge of the bar.
        llParams.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)

        val closeIcon = ThemedImageView(requireContext())
        closeIcon.setImageResource(R.drawable.ic_cross)
        closeIcon.tag = App.getContext().getString(R.string.tag_tinned_img)
        closeIcon.layoutParams = llParams
        // The close icon first lets the activity handle back; backScreen runs only if
        // onActivityBack returns false.
        navigationBar?.addMenuView(closeIcon) {
            if (!onActivityBack()) {
                backScreen()
            }
        }

        val screenHelper = HelperScreen(activity)
        screenHelper.setStatusBarColor()
    }

    /**
     * The "new chat" row opens an empty new chat through the messenger controller.
     */
    private fun initNeChat() {
        val newChat = view?.findViewById<View>(R.id.item_new_chat)
        newChat?.setOnClickListener {
            ControllerMessenger.get().openNewChat()
        }
    }

    /**
     * The Allow button asks for contacts permission; the panel starts hidden, and updateViews
     * decides whether to show it.
     */
    private fun initPermissions() {
        view?.findViewById<View>(R.id.permission_contacts)?.let {
            val btnAllow = it.findViewById<View>(com.mts.talker.R.id.button_allow)
            btnAllow?.setOnClickListener {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            }
            it.setGone()
        }
    }

    private fun initContactsRecycler() {
        view?.findViewById<RecyclerView>(R.id.recycler)?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(activity)
            recycler.itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Sets the visibility of the search bar, permission panel and list from one permission check,
     * and loads contacts only when read permission is granted.
     */
    private fun updateViews() {
        val hasPermission = checkPermissions()
        searchBar?.let { it.show(hasPermission) }
        view?.findViewById<View>(R.id.permission_contacts)?.let { it.show(!hasPermission) }
        view?.findViewById<RecyclerView>(R.id.recycler)?.let { it.show(hasPermission) }
        if(hasPermission) updateContacts()
    }

    /**
     * For the contacts request code, it hides the panel and reruns updateViews, which checks
     * permission again, then returns true as handled; other codes go to the base class.
     */
    override fun onActivityRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (HelperPermissions.RESULT_CONTACTS != null && requestCode == HelperPermissions.RESULT_CONTACTS) {
            view?.findViewById<View>(R.id.permission_contacts)?.setGone()
            updateViews()
            return true
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reloads with isRefresh set, so the existing adapter is reused instead of rebuilt.
     */
    override fun refreshContacts() {
        updateContacts(true)
    }

    private fun checkPermissions(): Boolean {
        return HelperPermissions.hasContactsReadPermission(activity)
    }

    fun search(text: String) = itemAdapter?.filter(text)

    /**
     * Hides the "new chat" row and shows the loader until the UI-thread block at the end puts them
     * back.
     */
    private fun updateContacts(isRefresh: Boolean = false) {
        view?.findViewById<View>(R.id.item_new_chat)?.setGone()
        view?.findViewById<LottieAnimationView>(R.id.chats_loader)?.setVisible(true)

        // Contacts are loaded off the UI thread, the list is applied on the UI thread
        Thread {
            // The work only runs if the screen still has a view when the thread starts.
            view?.findViewById<View>(R.id.recycler)?.let {
                // Gives this worker thread a Looper for code that needs one; the guard matters
                // because Looper.prepare throws if the thread already has one.
                if (Looper.myLooper() == null) {
                    Looper.prepare()
                }

                val contacts = ContactManager.getContacts()
                // The callback gets a list of the contact's numbers and shows them in
                // DialogChatChooseNumber; the first flag is the opposite of isSendContact.
                var chatSMSContactItems = ContactSelectMapper.getContactsListItems(contacts, !isSendContact, false, null) { list, _ ->
                    val dialog = DialogChatChooseNumber(activity, list as MutableList<ChatRcsContactItem>)
                    dialog.onMsisdnClick = { msisdn, isRcs ->
                        if (isRcs || ControllerAuth.isVirtual()) {
                            ControllerMessenger.get().openChatWithoutStack(UtilsFormatMsisdn.clearFormatting(msisdn, true))
                        }
                    }
                    dialog.show()
                }
                // In send-contact mode the mapper's item clicks are replaced by clicks that send
                // the contact into chatId.
                if (isSendContact) {
                    ContactSelectMapper.setCustomClickListeners(chatSMSContactItems) {
                        // Only items that have a contact view react to the tap.
                        if (it.getContactView() != null) {
                            chatId?.let { it1 ->
                                try {
                                    // The token gives the AContactData type for serialization, and
                                    // Uri values inside it are written through
                                    // UtilsJson.UriSerializer.
                                    val uriToken = object : TypeToken<AContactData>() {}.type
                                    val gson = GsonBuilder()
                                            .registerTypeAdapter(Uri::class.java, UtilsJson.UriSerializer())
                                            .create()
                                    val contactJSON = gson.toJson(it.contactData, uriToken)
                                    // Builds one outgoing contact message whose payload is the
                                    // JSON; the detailed screen replaces this one's parent and is
                                    // given the message to send.
                                    val menu = MessageToSendModel(it1, ChatDetailedViewType.OUTCOMING_CONTACT, "",
                                            MessageDispositionTypeEnum.RENDER, null, null,
                                            null, contactJSON)
                                    showScreen(ScreenChatDetailed.createAndSendMessages(it1, arrayListOf(menu), false), ScreenShowMode.REPLACE_PARENT)
                                } catch (e: Exception) {
                                    Log.e(ScreenChatContactsSelect::class.java.simpleName, "ERROR: ScreenChatContactsSelect messageToSendModel e: $e")
                                }
                            }
                        }
                    }
                } else shareMessagesList?.let { messages ->
                    ContactSelectMapper.setCustomClickListeners(chatSMSContactItems) {
                        // The "new chat" item opens the detailed screen in share mode without a
                        // chat id.
                        if (it.isNewChat) {
                            runOnUiThread {
                                showScreen(ScreenChatDetailed.createWithShareMode(shareMessagesList), ScreenShowMode.REPLACE_PARENT)
                            }
                        } else if (it.getContactView() != null) {
                            // Looks up the chat id by number asynchronously, writes it into every
                            // message (map is used only for that side effect), then opens the chat
                            // on the UI thread; a null id does nothing.
                            it.contactMsisdn()?.let { msisdn ->
                                HelperChat.getChatIdByMsisdn(msisdn) { chatId ->
                                    chatId?.let { id ->
                                        messages.map { it.chatId  = id }
                                        runOnUiThread {
                                            showScreen(ScreenChatDetailed.createAndSendMessages(id, shareMessagesList, false), ScreenShowMode.REPLACE_PARENT)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // All adapter and view changes happen on the UI thread.
                activity?.runOnUiThread {
                    // The search bar shows only when there is more than one item; with a single
                    // contact it stays hidden.
                    searchBar?.let { it.show(chatSMSContactItems.size > 1) }
                    // A refresh swaps the items inside the existing adapter, so the recycler keeps
                    // its adapter and header decoration.
                    if (isRefresh) {
                        if(itemAdapter == null) {
                            itemAdapter?.clear()
                            itemAdapter?.add(chatSMSContactItems)
                        } else {
                            // Removes every current item (range 0 to size) before adding the new
                            // list, then notifies the FastAdapter.
                            val size = itemAdapter?.itemList?.size() ?: 0
                            itemAdapter?.removeRange(0, size)
                            itemAdapter?.add(chatSMSContactItems)
                            runOnUiThread {
                                fastAdapter?.notifyAdapterDataSetChanged()
                            }
                        }
                        // Maps the contacts again with the mapper's default arguments and uses
                        // that count for the search bar, replacing the visibility set above.
                        val chatSMSContactItemsRcs = ContactSelectMapper.getContactsListItems(contacts)
                        searchBar?.let { it.show(chatSMSContactItemsRcs.size > 1) }
                    } else {
                        initContactsList(chatSMSContactItems)
                    }

                    // Hides the loader, and shows the "new chat" row again unless in send-contact
                    // mode.
                    view?.findViewById<LottieAnimationView>(R.id.chats_loader)?.setVisible(false)
                    if (!isSendContact) view?.findViewById<View>(R.id.item_new_chat)?.setViewVisible()
                    // Applies a non-empty saved search text again on a helper thread so the new
                    // list matches what the user typed.
                    currentSearchText?.let {
                        if (it.isNotEmpty()) {
                            HelperChat.runInNewThreadAndWait {
                                search(it)
                            }
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * Builds the adapter chain on the first load: ItemAdapter, then FastAdapter, then a header
     * adapter wrapper with sticky headers.
     */
    private fun initContactsList(contacts: List<ChatSMSContactItem>) {
        // clear
        itemAdapter?.clear()
        itemAdapter = ItemAdapter()
        // matches by name prefix or substring, or by digits of the number
        itemAdapter?.itemFilter?.withFilterPredicate { item, constraint ->
            val constraintStr = constraint.toString().lowercase(Locale.getDefault())
            val contactName = item.getContactName()?.lowercase(Locale.getDefault())
            val constraintMsisdn = UtilsFormatMsisdn.clearFormatting(constraintStr)
            val itemMsisdn = item.cleanMsisdn()
            (contactName?.startsWith(constraintStr) ?: false)
                    || (contactName?.contains(constraintStr) ?: false)
                    || (constraintMsisdn.isNotEmpty() && itemMsisdn?.contains(constraintMsisdn) ?: false)
        }

        // create adapter
        val items: MutableList<IAdapter<ChatSMSContactItem>> = ArrayList()
        // FastAdapter is built over a list of adapters, here holding just this item adapter.
        items.add(itemAdapter!!)

        fastAdapter = FastAdapter.with(items)
        fastAdapter?.withSelectable(true)
        // Stable ids let RecyclerView keep item views and animations consistent across dataset
        // changes.
        fastAdapter?.setHasStableIds(true)
        val headersAdapter = ChatSMSContactItemAdapter<ChatSMSContactItem>()
        val decoration = StickyRecyclerHeadersDecoration(headersAdapter)
        val recycler = view?.findViewById<View>(R.id.recycler) as RecyclerView
        // The header adapter wraps FastAdapter, so the decoration can draw sticky section headers
        // from the header adapter.
        recycler.adapter = headersAdapter.wrap(fastAdapter)
        recycler.addItemDecoration(decoration)
        itemAdapter?.add(contacts)
        // Header views are cached by the decoration, so they are invalidated on every data change
        // to keep them from going stale.
        headersAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })
    }

    private fun searchClean() {
    }

    /**
     * Layout shared through the companion LAYOUT constant.
     */
    override fun getScreenLayoutId(): Int {
        return LAYOUT
    }

}
