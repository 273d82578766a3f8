/*
 * A screen for picking contacts to put into a group chat, with a search bar, a panel of chips for
 * the chosen numbers and a sticky-header contact list. init builds the chip panel, the toolbar and
 * the recycler, then loads contacts on a worker thread, maps them to list items, checks those
 * already held by the controller, routes taps to selectContact and fills the adapter on the UI
 * thread. Every pick or removal goes through ControllerGroupsOfUsers, and the same controller
 * instance is handed to ScreenUsersInGroup, so onReturnToScreen rebuilds the list and chips from
 * it. The builder setters must run before init, because initToolbar reads titleText (lateinit) and
 * singleChoose.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.graphics.Typeface
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import java.util.Locale

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockSelectUsers
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItemAdapter
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.IScreenContacts
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.screens.sms_chat_select.mapper.ContactSelectMapper
import ru.telvolin.connect.screens.sms_chat_select.mapper.exceptMe
import ru.telvolin.connect.utils.hasMultipleNumbers
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.showChooseNumberDialog

import theme.ThemedImageView

class ScreenGroupsOfUsers: ABaseScreen(), IScreenContacts {


    /**
     * Typed queries are passed to this helper with a 100 ms delay rather than filtering on every
     * keystroke.
     */
    private val searchQueryDelayHelper = DelayHelper()
    private var blockNavbar: BlockNavigationBar? = null
    /**
     * Created in initSearchPanels, so onReturnToScreen and selectContact depend on init having run
     * first.
     */
    private lateinit var blockPeople: BlockSelectUsers
    /**
     * When true, taps are forwarded to clickListenerNumber and no group is built, and the toolbar
     * shows a closing cross instead of a back arrow.
     */
    private var singleChoose = false
    private lateinit var titleText: String
    /**
     * String resource id for the next screen's title; stays 0 unless setTitleNextText is called.
     */
    private var titleNextText = 0

    private var clickListenerNumber: ((ChatSMSContactItem, String?) -> Unit)? = null
    private var itemAdapter: ItemAdapter<ChatSMSContactItem>? = null
    private var fastAdapter: FastAdapter<ChatSMSContactItem>? = null
    /**
     * Last raw query, kept so that a reloaded list can be filtered again with the same text.
     */
    private var currentSearchText: String? = null

    private var navNextBtnView: View? = null
    lateinit var groupType: GroupChatTypeEnum
    /**
     * Holds the selected users; ScreenUsersInGroup receives this same instance, so its changes are
     * visible here on return.
     */
    private var controllerGroupsOfUsers: ControllerGroupsOfUsers = ControllerGroupsOfUsers(App.getContext(), RepositoryGroupsOfUsers())


    /**
     * Order matters: the recycler gets its layout manager before updateContacts fills it, and
     * titleText must already be set for initToolbar.
     */
    override fun init() {
        initSearchPanels()
        initToolbar()
        initContactsRecycler()
        updateContacts()
    }


    /**
     * Initialize peoples blocks
     */
    private fun initSearchPanels() {
        blockPeople = BlockSelectUsers()
        view.findViewById<LinearLayout>(R.id.block_people_container).addView(blockPeople.getView())

        //Listen clicks on block items and on their delete buttons (remove participant)
        blockPeople.setClickListener {
            // Click on almost empty part of container panel -> show top search panel
            if (it == null) {
                // A null item means a tap on the empty part of the panel; search is opened only if
                // it is not already open.
                if (!blockNavbar!!.isModeSearchable()) blockNavbar!!.showSearchView()
            }
        }
        blockPeople.setDeleteClickListener {
            if (it != null) {
                blockPeople.remove(it)
                val isRem = controllerGroupsOfUsers.removeUser(it)
                // The next button is toggled only on these exact controller return values (1 here,
                // 2 in selectContact); other results leave it as it is.
                if (isRem == 1) visibleNextBtnInNav(false)
                show(view.findViewById(R.id.block_people_container), controllerGroupsOfUsers.getListOfUsers().size > 0)
                // Reloads the list so the checkbox of the removed contact matches the controller.
                refreshContacts()
            }
        }
        // The panel starts hidden and is shown once the controller holds at least one user.
        show(view.findViewById(R.id.block_people_container), false)
    }

    /**
     * Navigation toolbar
     */
    private fun initToolbar() {
        // Reads the lateinit titleText, which throws if setTitleText was not called before init.
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), titleText)
        blockNavbar?.setBackgroundColor(R.color.bg_white)
        if (singleChoose) {
            val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)
            val icon = ThemedImageView(requireContext()).apply {
                setImageResource(R.drawable.ic_cross)
                tag = App.getContext().getString(R.string.tag_tinned_img)
                layoutParams = params
            }
            blockNavbar?.addMenuView(icon) {
                exit()
            }
        } else {
            blockNavbar?.setBackCallback { exit() }
        }

        blockNavbar?.setSearchMenu(
            {
                // Stored before the delayed search so updateContacts can reapply it after a
                // reload.
                currentSearchText = it.toString()
                // A null query becomes "", and an empty query matches every item because each name
                // starts with "".
                searchQueryDelayHelper.invokeWaitThenInvokeLastIfIdle({ search(it ?: "") }, 100L)
            },
            {},
            { search("") },
            getResString(R.string.search)
        )
        blockNavbar?.setTitlesToCenterOnScreen()

        // Кнопка продолжить
        val mInflater = LayoutInflater.from(activity)
        // Inflated once and reused, so removeMenuView in visibleNextBtnInNav can take away the
        // exact view that was added.
        navNextBtnView = mInflater.inflate(R.layout.nav_next_btn, null)


    }

    private fun initContactsRecycler() {
        view.findViewById<RecyclerView>(R.id.recyclerView)?.also { rv ->
            rv.setLayoutManager(LinearLayoutManager(activity))
            rv.setItemAnimator(DefaultItemAnimator())
        }
    }

    fun search(query: String) {
        // Until initContactsList has created itemAdapter this call does nothing; the saved query
        // is reapplied after loading.
        itemAdapter?.filter(query)
    }

    /**
     * Get contacts async
     */
    private fun updateContacts(isRefresh: Boolean = false) {
        // Contact reading and mapping run off the main thread; all adapter changes are posted back
        // with runOnUiThread.
        Thread {
            if (view.findViewById<RecyclerView>(R.id.recyclerView) != null) {
                // Guarded because Looper.prepare throws if the thread already has a looper.
                if (Looper.myLooper() == null) Looper.prepare()

                val contactsWithGroups = ContactManager.getContacts().run {
                    ContactSelectMapper.getContactsListItems(this, false, true, if (singleChoose) false else null)
                }
                // Marks contacts already held by the controller as checked, so a reload keeps the
                // visible selection.
                if (controllerGroupsOfUsers.getListOfUsers().isNotEmpty()) ContactSelectMapper.setChecked(contactsWithGroups, controllerGroupsOfUsers.getListOfUsers())

                //Listeners
                ContactSelectMapper.setCustomClickListeners(contactsWithGroups) {
                    // Only RCS-capable contacts with several numbers get the chooser dialog; the
                    // picked number and its capability are passed on to selectContact.
                    if (it.isRcsCapable && it.contactData.hasMultipleNumbers()) {
                        showChooseNumberDialog(activity,it) { msisdn, isCapable ->
                            selectContact(it, msisdn, isCapable)
                        }
                    } else {
                        selectContact(it)
                    }
                }

                ContactSelectMapper.setAdapterSetting(contactsWithGroups)

                activity.runOnUiThread {
                    if (isRefresh) {
                        if (itemAdapter == null){
                            itemAdapter?.clear()
                            itemAdapter?.add(contactsWithGroups.exceptMe())
                        } else {
                            // On refresh all current items are removed by range and the fresh list
                            // added, so the existing FastAdapter and decoration stay in place.
                            val size = itemAdapter?.itemList?.size() ?: 0
                            itemAdapter?.removeRange(0, size)
                            itemAdapter?.add(contactsWithGroups.exceptMe())

                            activity.runOnUiThread { fastAdapter?.notifyAdapterDataSetChanged() }
                        }
                    } else initContactsList(contactsWithGroups)
                    currentSearchText?.also{
                        // Only a non-empty saved query is reapplied, so the refreshed list keeps
                        // showing what the user filtered.
                        if (it.isNotEmpty()) HelperChat.runInNewThreadAndWait { search(it) }
                    }
                }
            }
        }.start()
    }

    /**
     * Called once per screen setup; it creates the adapter chain: ItemAdapter with its filter,
     * FastAdapter over it, and the sticky-header wrapper set on the recycler.
     */
    private fun initContactsList(items: List<ChatSMSContactItem>) {
        itemAdapter?.clear()
        itemAdapter = ItemAdapter()

        //Filtered by any text on change
        itemAdapter?.itemFilter?.withFilterPredicate(IItemAdapter.Predicate { item: ChatSMSContactItem, constraint: CharSequence? ->
            val searchQuery = constraint.toString().lowercase(Locale.getDefault())
            // Both name and query are lowercased with the default locale, so matching ignores
            // case.
            val contactName = item.getContactName()?.lowercase(Locale.getDefault())
            val msisdnSearch = UtilsFormatMsisdn.clearFormatting(searchQuery)
            // A match is a name starting with the query, a later word starting with it (" smi"
            // finds "john smith"), or the stripped query appearing inside the item's cleaned
            // number.
            val msisdnInItem = item.cleanMsisdn()

            (contactName != null && contactName.startsWith(searchQuery))
                    || (contactName != null && contactName.contains(" $searchQuery"))
                    || (msisdnSearch.isNotEmpty() && msisdnInItem != null && msisdnInItem.contains(msisdnSearch))
        })

        //Add click events to items
        fastAdapter = FastAdapter.with<ChatSMSContactItem, ItemAdapter<ChatSMSContactItem>>(listOf(itemAdapter!!)).apply {
            withSelectable(true)
            setHasStableIds(false)
        }

        //Sticky headers decoration
        val adapter: ChatSMSContactItemAdapter<ChatSMSContactItem> = ChatSMSContactItemAdapter()
        // The decoration reads headers from the wrapper adapter that the recycler shows.
        val headersDecor = StickyRecyclerHeadersDecoration(adapter)

        //Manager
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // The recycler gets the wrapper around fastAdapter, so the observer registered below sees
        // the wrapper's change events.
        recyclerView.adapter = adapter.wrap(fastAdapter)
        recyclerView.addItemDecoration(headersDecor)

        //Init adapter
        itemAdapter?.add(items.exceptMe())

        //Update data
        adapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Cached headers are cleared on every full data change so section headers match
                // the new items.
                headersDecor.invalidateHeaders()
            }
        })
    }

    /**
     * When called before init blockNavbar is still null, so only titleText is stored and
     * initToolbar applies it later.
     */
    fun setTitleText(titleRes: Int): ScreenGroupsOfUsers {
        titleText = App.getContext().getString(titleRes)
        blockNavbar?.setTitle(titleText)
        blockNavbar?.setContentColor(R.color.immo_mts_black)
        blockNavbar?.setTitleTextStyle(null, Typeface.BOLD)
        blockNavbar?.setTitlesToCenter()
        return this
    }

    fun setTitleNextText(titleRes: Int): ScreenGroupsOfUsers {
        titleNextText = titleRes
        return this
    }

    /**
     * true hides search and adds the next button; false brings the search icon back and removes
     * the button.
     */
    private fun visibleNextBtnInNav(b: Boolean) {
        if (b) {
            blockNavbar?.hideSearchIco()
            blockNavbar?.hideSearchView()
            blockNavbar?.addMenuView(navNextBtnView) {
                toNextScreen()
            }

        } else {
            blockNavbar?.showSearchIco()
            blockNavbar?.removeMenuView(navNextBtnView)
        }
    }

    /**
     * groupType is lateinit and must be set before this runs, or reading it throws.
     */
    private fun toNextScreen() {
        showScreen(ScreenUsersInGroup().apply {
            this.setController(this@ScreenGroupsOfUsers.controllerGroupsOfUsers)
            this.setTitleText(titleNextText)
            this.groupType = this@ScreenGroupsOfUsers.groupType
        })
    }

    private fun exit() {
        // When there is no screen to go back to, the whole stack is replaced with ScreenChat.
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
    }

    override fun onActivityBack(): Boolean {
        // An open search view is closed first and the back press is consumed.
        if (blockNavbar?.isModeSearchable() == true) {
            blockNavbar?.hideSearchView()
            return true
        } else
            return super.onActivityBack()
    }

    override fun getScreenLayoutId(): Int = R.layout.screen_groups_of_users

    /**
     * The controller may have changed on the next screen, so the list and chips are rebuilt from
     * it.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()
        refreshContacts()
        blockPeople.setList(controllerGroupsOfUsers.getListOfPhones())
        blockPeople.refresh()
    }

    override fun refreshContacts() {
        updateContacts(true)
    }

      //Click on contact item
        fun selectContact(selectedItem: ChatSMSContactItem, choosenMsisdn: String? = null, isChoosenMsisdnRcsCapable: Boolean? = null) {
            // Single-choose mode hands the item and chosen number to the listener and never
            // touches the controller.
            if (singleChoose) {
                clickListenerNumber?.invoke(selectedItem, choosenMsisdn)
                return
            }

            //Select participant to list
            // Init vars
            val contactView = selectedItem.getContactView() ?: return
            val isContactRcsCapable = selectedItem.isRcsCapable
            //If contact capable and choosen msisdn capable (or we can`t determine it yet - yes. This is temp for case let`s see later)
            if (isContactRcsCapable && (!selectedItem.isRcsCapable || isChoosenMsisdnRcsCapable == null || isChoosenMsisdnRcsCapable)) {
                // Without a chosen number the contact's main or first number is used for the chip
                // and for the removal check.
                val msisdnToAdd = choosenMsisdn ?: ContactManager.getMainOrFirstMsisdn(selectedItem.contactData, false)
                val checkBox = contactView.selectCheckbox
                // Removal happens only when the box is checked and this exact number is in the
                // controller; a checked contact tapped with a different number adds that number.
                if (checkBox.isChecked && controllerGroupsOfUsers.isNumberContains(msisdnToAdd)) {
                    blockPeople.remove(msisdnToAdd)
                    val isRem = controllerGroupsOfUsers.removeUser(msisdnToAdd)
                    if (isRem == 1) visibleNextBtnInNav(false)
                    // The box stays checked while another number of the same contact is still
                    // selected.
                    if (!controllerGroupsOfUsers.isContainsUser(selectedItem.contactData)) {
                        checkBox.isChecked = false
                        selectedItem.checked = false
                    }
                } else {
                    val isAdd = controllerGroupsOfUsers.addUser(selectedItem.contactData!!, choosenMsisdn)
                    if (isAdd == 2) visibleNextBtnInNav(true)
                    blockPeople.add(msisdnToAdd)
                    checkBox.isChecked = true
                    selectedItem.checked = true
                }
                // The chip panel stays visible only while the controller holds at least one user.
                show(view.findViewById(R.id.block_people_container), controllerGroupsOfUsers.getListOfUsers().isNotEmpty())

            } else {
                //If contact not capable we can`t add it. Show info now
                toast(context?.resources?.getString(R.string.screen_messenger_chat_rcs_not_supported_no_name))
            }
        }

    /**
     * Single choose mode
     */
    fun singleChoose(single: Boolean): ScreenGroupsOfUsers {
        // Read by initToolbar and updateContacts, so it must be set before init.
        singleChoose = single
        return this
    }


    fun clickNumberListener(listener: ((ChatSMSContactItem, String?) -> Unit)? = null): ScreenGroupsOfUsers {
        // Called only in single-choose mode, with the tapped item and the chosen number, which is
        // null when none was picked.
        clickListenerNumber = listener
        return this
    }

}
