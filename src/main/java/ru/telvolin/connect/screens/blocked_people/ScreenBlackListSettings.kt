/*
 * Shows the user's blocked entries and, in a second mode, the device contacts from which a new
 * block can be made. The mode field decides the title, the menu icons, the permission panel and
 * what the list holds. updateViews reapplies all of that and then calls updateData, which launches
 * a main-thread coroutine that syncs the server black list into the local repository, maps the
 * entries to items and fills a FastAdapter that has a search filter. Row icon taps open the block
 * dialog or unblock, and each successful block or unblock ends in updateViews, so the list is
 * rebuilt. While showLoader keeps isLoading true, both back paths do nothing.
 */
package ru.telvolin.connect.screens.blocked_people

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.dialogs.DialogBlockContact
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItemAdapter
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBar
import ru.telvolin.connect.screens.blocks.ScreenBlockSearch
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapper
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.show
import theme.ThemedImageView
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * The screen is its own CoroutineScope, so every launch in this class runs on the main dispatcher
 * as a child of parentJob.
 */
class ScreenBlackListSettings :
    ABaseScreen(),
    CoroutineScope,
    ScreenBlockNavigationBar,
    ScreenBlockSearch {

    /**
     * The back path only cancels its children, so the job can still launch later. onDestroy
     * cancels the job itself, after which no new launch can run.
     */
    private val parentJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * SHOW_BLACK_LIST lists only blocked entries. SHOW_CONTACTS lists device contacts, leaving out
     * those blocked for both calls and chat.
     */
    enum class MODE {
        SHOW_BLACK_LIST,
        SHOW_CONTACTS
    }

    /**
     * Created on the first block tap and then reused; showBlockDialog overwrites all of its fields
     * before each show.
     */
    private val blockDialog by lazy { DialogBlockContact(activity) }
    private var mode = MODE.SHOW_BLACK_LIST
    /**
     * Written only through showLoader and updateData. While it is true, the back icon and system
     * back are ignored.
     */
    private var isLoading = false

    /**
     * Built in initNavBar, which init runs before updateViews, so the menu add/remove calls in
     * updateViews always find it set.
     */
    private lateinit var crossImage: ThemedImageView

    /**
     * These stay null until the first initContactsList, which replaces them on every non-refresh
     * load.
     */
    private var fastAdapter: FastAdapter<ChatSMSContactItem>? = null
    private var itemAdapter: ItemAdapter<ChatSMSContactItem>? = null
    private var headersDecor: StickyRecyclerHeadersDecoration? = null

    private val isBlackList get() = mode == MODE.SHOW_BLACK_LIST
    private val isContacts get() = mode == MODE.SHOW_CONTACTS

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_black_list_settings
    }

    /**
     * The order matters: the nav bar and crossImage must exist before updateViews, and updateViews
     * comes last because it starts the first data load.
     */
    override fun init() {
        initNavBar()
        initButtons()
        initPermissions()
        initContactsRecycler()
        updateViews()
    }

    /**
     * While loading, the back press is swallowed. Contacts mode goes back to the black list
     * instead of leaving. Only in black list mode are running coroutines cancelled and the back
     * press passed on.
     */
    override fun onActivityBack(): Boolean {
        if (isLoading) return true
        if (isContacts) {
            mode = MODE.SHOW_BLACK_LIST
            updateViews()
            return true
        }
        parentJob.cancelChildren()
        return super.onActivityBack()
    }

    /**
     * Cancelling the parent job stops any coroutine still running for this screen.
     */
    override fun onDestroy() {
        parentJob.cancel()
        super.onDestroy()
    }

    override var navigationBarView: View? = null
    override var navigationBar: BlockNavigationBar? = null
    override var searchBar: ViewGroup? = null
    override var searchEdit: EditText? = null
    override var searchClearIcon: ImageView? = null

    private fun initNavBar() {
        val title = getNavBarTitle()
        initNavigationBar(activity, view, title)
        // A null query from the search menu is turned into an empty string before it reaches the
        // adapter filter.
        navigationBar?.setSearchMenu({ text -> search(text ?: "") }, null, {})
        setNavigationBarDefaultStyle()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Leaves a 16dp gap to the right of the add icon in the nav bar menu.
        params.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)
        crossImage = ThemedImageView(requireContext())
        crossImage.setImageResource(R.drawable.ic_icons_24_add)
        crossImage.tag = App.getContext().getString(R.string.tag_tinned_img)
        crossImage.layoutParams = params
        HelperScreen(activity).setStatusBarColor()
    }

    private fun getNavBarTitle(): String {
        return if (isBlackList) {
            getString(R.string.screen_blocked_people_settings_navbar_title)
        } else {
            getString(R.string.dialog_choose_item_contacts)
        }
    }

    /**
     * Works like onActivityBack, except that leaving contacts mode also closes the search view.
     */
    private fun initButtons() {
        requireView().apply {
            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                if (isLoading) return@setOnClickListener
                if (isBlackList) {
                    Navigation.backScreen()
                } else {
                    mode = MODE.SHOW_BLACK_LIST
                    navigationBar?.hideSearchView()
                    updateViews()
                }
            }
        }
    }

    /**
     * The panel starts hidden; updateViews shows it only in contacts mode when read permission is
     * missing. Its button asks for both read and write contacts permission.
     */
    private fun initPermissions() {
        requireView().findViewById<View>(R.id.permission_contacts)?.apply {
            findViewById<View>(com.mts.talker.R.id.button_allow)?.setOnClickListener {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            }
            setGone()
        }
    }

    private fun initContactsRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_contacts)?.apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = DefaultItemAnimator()
        }
    }

    private fun checkPermissions(): Boolean {
        return HelperPermissions.hasContactsReadPermission(activity)
    }

    /**
     * Checks the permission again on each call, so returning from the permission prompt and
     * calling this picks up a grant. Black list mode hides search and shows the add icon, which
     * switches to contacts mode. Contacts mode does the reverse. The search bar shown here can be
     * hidden again by updateData when the list is empty.
     */
    fun updateViews() {
        val hasPermission = checkPermissions()
        navigationBar?.setTitle(getNavBarTitle())
        if (isBlackList) {
            navigationBar?.hideSearchIco()
            navigationBar?.addMenuView(crossImage) { _ ->
                mode = MODE.SHOW_CONTACTS
                updateViews()
            }
        } else {
            navigationBar?.showSearchIco()
            navigationBar?.removeMenuView(crossImage)
        }
        searchBar?.show(hasPermission)
        requireView().findViewById<View>(R.id.permission_contacts)
            ?.show(!hasPermission && isContacts)
        updateData()
    }

    /**
     * @param isRefresh flag if need to completely refresh list
     */
    private fun updateData(isRefresh: Boolean = false) {
        launch {
            showLoader(true)
            isLoading = false

            // Without the recycler nothing is loaded.
            requireView().findViewById<RecyclerView>(R.id.rv_contacts) ?: return@launch

            // Prepares a looper for the current thread only when that thread has none.
            if (Looper.myLooper() == null) Looper.prepare()
            val itemList = getContactListItems()
            with(ContactSelectMapper) {
                setAdapterSetting(itemList as ArrayList<ChatSMSContactItem>)
                // A tap on the row body does nothing; only the right icon reacts.
                setCustomClickListeners(itemList) { _ ->
                }
                // A tap on the row's right icon: in contacts mode it opens the block dialog. In black
                // list mode it unblocks by contact data, or by msisdn when the item has none.
                setCustomClickViewListeners(itemList) { item ->
                    if (isContacts) {
                        (item as? ChatSMSContactItem)?.let {
                            closeSearchView()
                            showBlockDialog(item)
                        }
                    } else {
                        (item as? ChatSMSContactItem)?.contactData?.let {
                            unblockContact(it)
                        } ?: unblockContact(item?.customMsisdn)
                    }
                }
            }
            // Hides search when there is nothing to filter, overriding the permission-based
            // visibility set in updateViews.
            searchBar?.show(itemList.isNotEmpty())
            // Every caller in this class passes no argument, so the else branch runs and the
            // adapter is built anew.
            if (isRefresh) {
                if (itemAdapter == null) {
                    itemAdapter?.clear()
                    itemAdapter?.add(itemList)
                } else {
                    itemAdapter?.removeRange(0, itemAdapter?.itemList?.size() ?: 0)
                    itemAdapter?.add(itemList)
                    fastAdapter?.notifyAdapterDataSetChanged()
                }
            } else {
                initContactsList(itemList)
            }
            showLoader(false)
            // Based on the unfiltered list, so a search with no matches leaves this text hidden.
            val emptyText = requireView().findViewById<TextView>(R.id.tv_empty_list)
            emptyText.show(itemList.isEmpty())
        }
    }

    /**
     * A non-null server list replaces the local black list: it is cleared, refilled from the
     * converted entries and read back. A null server list leaves the stored entries as they are.
     * Black list mode returns those entries as items. Contacts mode returns the device contacts,
     * or an empty list without permission, matched against the black list by contactData.
     */
    private suspend fun getContactListItems(): List<ChatSMSContactItem> {
        val apiList = BlackListRepository.getApiBlackList()
        var dBList = BlackListRepository.getAll()
        apiList?.let {
            // Clear the local blocked user list, before filling it with new values.
            BlackListRepository.deleteAll()
            ContactSelectMapper.convertApiListToEntitiesList(it).onEach { blackListEntity ->
                blackListEntity.msisdn?.let { msisdn ->
                    if (msisdn.isNotEmpty() && msisdn.startsWith("sip:")) {
                        blackListEntity.name = BlackListRepository.getChatBotName(msisdn)
                    }
                }
            }.let { list ->
                BlackListRepository.addAll(list)
            }
            dBList = BlackListRepository.getAll()
        }
        val blXChatList = ContactSelectMapper.convertDbBlackListToChatItems(context, dBList)
        if (isBlackList) return blXChatList

        return if (!checkPermissions()) {
            mutableListOf()
        } else {
            BlackListRepository.getContactsListItems(context)
        }.also {
            // Only the first contact with equal contactData is checked. Blocked for both calls and
            // chat: the contact is removed. Otherwise it stays and carries the block flags. For
            // example, calls true and chat false keeps the row showing calls as blocked and chat
            // as not.
            blXChatList.forEach { blItem ->
                it.find { contact ->
                    contact.contactData == blItem.contactData
                }?.let { matchedItem ->
                        if (blItem.showCallBlockedIcon && blItem.showChatBlockedIcon) {
                            (it as MutableList<ChatSMSContactItem>).remove(matchedItem)
                        } else {
                            matchedItem.showBlockIcons = false
                            matchedItem.showCallBlockedIcon = blItem.showCallBlockedIcon
                            matchedItem.showChatBlockedIcon = blItem.showChatBlockedIcon
                        }
                    }
            }
        }
    }

    /**
     * A callback result of true reloads the whole screen through updateViews; false or null only
     * shows a connection error toast.
     */
    private fun unblockContact(contactData: ContactData) {
        showLoader(true)
        BlackListHelper.unblockContact(contactData) {
            showLoader(false)

            if (it == true) { // If the request was successful,
                updateViews() // Update the UI.
            } else { // otherwise, notify the user.
                toast(R.string.settings_account_status_error_connection)
            }
        }
    }

    /**
     * Used for black list items without contactData. A missing number or missing auth shows an
     * error on the main thread and sends nothing.
     */
    private fun unblockContact(msisdn: String?) {
        launch {
            showLoader(true)
            if (msisdn.isNullOrEmpty() || ControllerAuth.getInstance() == null) {
                toast(getString(R.string.screen_messenger_black_list_contact_read_error))
                showLoader(false)
                return@launch
            }

            withContext(Dispatchers.Default) {
                // Plain numbers lose their formatting and have their start code digit replaced.
                // "sip:" addresses go as they are. The same value is sent to the server and used
                // for the local delete, so the stored row is matched.
                val myMsisdn = if (!msisdn.toString().startsWith("sip:")) {
                    UtilsFormatMsisdn.replaceStartCodeNumberDigit(
                        UtilsFormatMsisdn.clearFormatting(msisdn.toString(), true)
                    )
                } else msisdn.toString()
                if (!ControllerApi.sendBlackListRemoveRequest(ControllerAuth.getInstance()!!, myMsisdn)) {
                    // On failure the local entry is kept and the loader is hidden before the
                    // toast.
                    withContext(Dispatchers.Main) {
                        showLoader(false)
                        toast(R.string.settings_account_status_error_connection)
                    }
                    return@withContext
                }

                // If the request was successful, then we remove the user from the local database.
                BlackListRepository.deleteByMsisdn(myMsisdn)
                withContext(Dispatchers.Main) {
                    showLoader(false)
                    updateViews()
                }
            }
        }
    }

    /**
     * A null contactData shows an error and sends no request, so the loader is never shown.
     */
    private fun blockContact(contactData: ContactData?, blockType: BlackListType) {
        val contactDataNonNull = contactData ?: run {
            toast(R.string.screen_messenger_black_list_contact_read_error)
            return
        }

        showLoader(true)
        BlackListHelper.blockUser(contactDataNonNull, blockType, null) {
            showLoader(false)

            if (it == true) { // If the request was successful,
                // After a successful block the screen returns to black list mode, so the new entry
                // is visible.
                mode = MODE.SHOW_BLACK_LIST
                updateViews() // Update the UI.
            } else { // otherwise, notify the user.
                toast(R.string.screen_messenger_black_list_add_error)
            }
        }
    }

    /**
     * Ties the loader to isLoading, so every path that shows it must hide it again, or back
     * navigation stays blocked.
     */
    private fun showLoader(show: Boolean) {
        isLoading = show
        val loader = requireView().findViewById<LottieAnimationView>(R.id.chats_loader)
        loader.show(show)
    }

    /**
     * @param text query to filter contacts by
     */
    private fun search(text: String) {
        itemAdapter?.filter(text)
    }

    /**
     * Drops the old adapter's items and builds a new ItemAdapter, FastAdapter and header
     * decoration, so nothing from the previous mode is kept.
     */
    private fun initContactsList(itemsList: List<ChatSMSContactItem>) {
        itemAdapter?.clear()
        itemAdapter = ItemAdapter()
        val itemFilter = itemAdapter?.itemFilter
        // A name matches when it starts with the query or has a word starting with it. For
        // example, "ann" matches "Anna Lee" and "Mary Ann" but not "Joanna". A number matches when
        // the query's cleared form is not empty and appears inside the item's cleaned msisdn.
        itemFilter?.withFilterPredicate { item: ChatSMSContactItem, constraint: CharSequence? ->
            val search = constraint.toString()
            val searchLowerCase = search.lowercase(Locale.getDefault())
            val name = item.getContactName()
            val searchClearMsisdn = UtilsFormatMsisdn.clearFormatting(searchLowerCase)
            val contactData = item.cleanMsisdn()
            val searchByName = name?.lowercase(Locale.getDefault())?.startsWith(searchLowerCase) == true ||
                        name?.lowercase(Locale.getDefault())?.contains(" $searchLowerCase") == true
            val searchByMsisdn = searchClearMsisdn.isNotEmpty() && contactData?.contains(searchClearMsisdn) == true

            // exec filtering
            searchByName || searchByMsisdn
        }
        // The FastAdapter wraps the single item adapter with stable ids; the sticky header adapter
        // below wraps it again for the recycler.
        fastAdapter = FastAdapter.with(listOf(itemAdapter))
        fastAdapter?.withSelectable(true)
        fastAdapter?.setHasStableIds(true)
        // Add sticky header list decoration and data observer
        val adapter = ChatSMSContactItemAdapter<ChatSMSContactItem>()
        val headerDecoration = StickyRecyclerHeadersDecoration(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_contacts).apply {
            this.adapter = adapter.wrap(fastAdapter)
            // The previous list's headers go; sticky letter headers are added only for the contacts list.
            headersDecor?.let { removeItemDecoration(it) }
            headersDecor = headerDecoration
            if (isContacts) { // enable header decoration for contacts mode
                addItemDecoration(headerDecoration)
            }
        }
        // add items to recycler view
        itemAdapter?.add(itemsList)
        // Clears cached headers whenever the data set changes, so the sticky letters follow the
        // current items.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headerDecoration.invalidateHeaders()
            }
        })
    }

    /**
     * Fills the dialog with the item's current block flags. The chosen block type and contact are
     * routed to blockContact.
     */
    private fun showBlockDialog(item: ChatSMSContactItem) {
        blockDialog.apply {
            this.contactData = item.contactData
            this.callsBlocked = item.showCallBlockedIcon
            this.chatBlocked = item.showChatBlockedIcon
            this.callback = { blockType, contactData ->
                blockContact(contactData, blockType)
            }
        }.show(childFragmentManager)
    }

    /**
     * Called before the block dialog opens, so the search field is closed behind it.
     */
    fun closeSearchView() {
        navigationBar?.hideSearchView()
    }
}
