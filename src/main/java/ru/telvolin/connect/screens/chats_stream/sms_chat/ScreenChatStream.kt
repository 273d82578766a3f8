/*
 * Shows the SMS chats of the current profile as two lists, pinned and unpinned, each backed by its
 * own ChatsAdapterStream and RecyclerView. The chat list comes from ChatsViewModel.chatsLiveData
 * and is split by whether PinnedChatsManagerStream holds each chat's id. When the profile cannot
 * use SMS, both lists are hidden and a panel of other SMS-capable accounts or a not-available
 * panel is shown instead. Share text or images passed in the arguments are kept in fields until a
 * chat is tapped, then handed to the detailed chat screen and cleared. A long press enters
 * multi-select mode on both adapters, and the navigation bar actions and popup menu act on the
 * selection of both.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.text.UtilText
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockButtonLoader
import ru.telvolin.connect.blocks.BlockCustomPopupMenuStream
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockSearchbar
import ru.telvolin.connect.blocks.BlockUserStatusShort
import ru.telvolin.connect.dialogfragments.alertbottomsheet.AlertBottomSheetDialog
import ru.telvolin.connect.dialogfragments.toomuchpins.TooMuchPinsDialogStream
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.chats.ChatsViewModel
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.AScreenBottomNavigation
import ru.telvolin.connect.screens.blocks.ScreenBlockNotifications
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsAdapterStream
import ru.telvolin.connect.screens.chats_stream.sms_chat.adapter.ChatsModeStream
import ru.telvolin.connect.screens.chats_stream.sms_chat.rv.ChatsRVStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream
import ru.telvolin.connect.screens.chats_stream.sms_chat_select.ScreenChatContactsSelectStream
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder.SwipeMenuButtonsStream
import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog
import ru.telvolin.connect.screens.virt.ScreenPromo
import ru.telvolin.connect.utils.createMenuItemView
import ru.telvolin.connect.utils.getVirtAccViewStream
import ru.telvolin.connect.utils.isNotAuthAccountsSupportSms
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.log
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.pin.PinnedChatsManagerStream
import ru.telvolin.connect.viewmodels.SharedViewModel

class ScreenChatStream : AScreenBottomNavigation(), ScreenBlockNotifications {
    companion object {
        /**
         * Bundle keys written by startWithShareAction and read back in checkShareArgs; a screen
         * built with the plain constructor has no arguments, so all share fields stay null and
         * isShareMode is false.
         */
        const val SHARE_TEXT_KEY: String = "share_text_arg"
        const val SHARE_IMG_KEY: String = "share_img_arg"
        const val SHARE_IMGS_KEY: String = "share_imgs_arg"
        const val SHARE_PHONE_KEY: String = "share_phone_arg"

        fun startWithShareText(text: String): ScreenChatStream {
            return startWithShareAction(text = text)
        }

        fun startWithShareImg(uri: Uri): ScreenChatStream {
            return startWithShareAction(uri = uri)
        }

        fun startWithShareMultipleImgs(imageUrisList: ArrayList<Uri>): ScreenChatStream {
            return startWithShareAction(imageUrisList = imageUrisList)
        }

        /**
         * Only non-null inputs are put in the bundle, so each public factory writes exactly one
         * key; the single image Uri is stored as a string and parsed back in checkShareArgs, while
         * the list goes in as a parcelable list.
         */
        private fun startWithShareAction(
            text: String? = null,
            uri: Uri? = null,
            imageUrisList: ArrayList<Uri>? = null
        ): ScreenChatStream {
            val result: ScreenChatStream = ScreenChatStream()
            val bundle = Bundle()

            if (text != null) {
                bundle.putString(SHARE_TEXT_KEY, text)
            }
            if (uri != null) {
                bundle.putString(SHARE_IMG_KEY, uri.toString())
            }
            if (imageUrisList != null) {
                bundle.putParcelableArrayList(SHARE_IMGS_KEY, imageUrisList)
            }

            result.arguments = bundle

            return result
        }
    }

    private var blockSearchbar: BlockSearchbar? = null
    private var buttonLoader: BlockButtonLoader? = null
    private var shareText: String? = null
    private var shareImgUri: Uri? = null
    private var shareImgUriList: ArrayList<Uri>? = null
    /**
     * Set true by the search query callback and false when search is closed; loadChats reads it so
     * that an empty result of an active search does not show the empty-list placeholder.
     */
    private var isFiltredMessages: Boolean = false

    /**
     * Pinned and unpinned chats use separate adapters with separate callbacks, so every click
     * position is resolved against the adapter that raised it.
     */
    private val chatsAdapter by lazy {
        ChatsAdapterStream(::onChatItemClicked, ::onChatItemIconClicked, ::onSwipeOptionsClicked)
    }

    private val pinnedChatsAdapter by lazy {
        ChatsAdapterStream(
            ::onPinnedChatItemClicked,
            ::onPinnedChatItemIconClicked,
            ::onPinnedSwipeOptionsClicked
        )
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so repeated reads return
     * the same instance whose LiveData the observers below attach to.
     */
    private val viewModel: ChatsViewModel by lazy {
        ViewModelProviders.of(this).get(ChatsViewModel::class.java)
    }

    private val messagesViewModel: MessagesViewModel by lazyUnsychronized {
        ViewModelProviders.of(this).get(MessagesViewModel::class.java)
    }

    private val switchAccountDialog: SwitchAccountDialog by lazyUnsychronized {
        SwitchAccountDialog(this.activity)
    }

    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this).get(SharedViewModel::class.java)
    }

    private lateinit var blockNavbar: BlockNavigationBar
    private var pencilToolbarBtn: View? = null
    private lateinit var blockUserStatus: BlockUserStatusShort

    override fun getScreenLayoutId(): Int = R.layout.screen_sms_messenger_chats_stream

    /**
     * Each time the screen is shown the chat data is reloaded; populateData removes old observers
     * before adding new ones, so repeated shows do not stack observers.
     */
    override fun onScreenShow() {
        blockUserStatus.refresh()
        populateData()
    }

    /**
     * initNavBar must come first: blockNavbar and blockUserStatus are lateinit, and populateData
     * reaches them through hideChatsRv or the chats observer. Share arguments are only read when a
     * chat is tapped, so reading them after populateData is enough.
     */
    override fun init() {
        super.init()
        initNavBar()
        initRV()
        populateData()
        checkShareArgs()
        initOtherViews()
    }

    override fun onActivityResume(): Boolean {
        blockUserStatus.refresh()
        return super.onActivityResume()
    }

    override fun onDestroyView() {
        blockUserStatus.destroy()
        super.onDestroyView()
    }

    private fun initOtherViews() {
        requireView()
            .findViewById<TextView>(R.id.write_message_btn)
            .setOnClickListener { onPencilBtnClicked() }

        setOnAccountChooseAction { showTopSheetDialog() }
    }

    /**
     * Reverses what startWithShareAction stored: the single image comes back from its string form
     * through Uri.parse, and any missing key leaves its field null.
     */
    private fun checkShareArgs() {
        shareText = arguments?.getString(SHARE_TEXT_KEY)
        val uriStr: String? = arguments?.getString(SHARE_IMG_KEY)
        shareImgUri = if (uriStr != null) Uri.parse(uriStr) else null

        shareImgUriList = arguments?.getParcelableArrayList(SHARE_IMGS_KEY)
    }

    /**
     * Back is consumed in priority order: first it leaves multi-select mode, then it drops a
     * pending share payload, and only when neither applies does the base class handle it.
     */
    override fun onActivityBack(): Boolean {
        if (isSelectMode) {
            showSelectMode(false)
            return true
        }

        if (isShareMode) {
            disableShareMode()
            return true
        }

        return super.onActivityBack()
    }

    /**
     * Both adapters are switched together, because isSelectMode checks only the unpinned adapter
     * and the selection handlers assume both are in the same mode.
     */
    internal fun showSelectMode(show: Boolean) {
        val state: BlockNavigationBar.State =
            if (show) BlockNavigationBar.State.SELECTABLE else BlockNavigationBar.State.DEFAULT
        val mode: ChatsModeStream =
            if (show) ChatsModeStream.MULTI_SELECT else ChatsModeStream.DEFAULT

        // The mode is assigned only when it differs, so a repeated call leaves an adapter already
        // in that mode untouched.
        if (chatsAdapter.mode !== mode) {
            chatsAdapter.mode = mode
        }
        if (pinnedChatsAdapter.mode !== mode) {
            pinnedChatsAdapter.mode = mode
        }

        blockNavbar.setState(state)
        blockNavbar.hideMuteIco()
    }

    /**
     * Read from the unpinned adapter alone; this is correct only while showSelectMode keeps both
     * adapters in the same mode.
     */
    private val isSelectMode: Boolean
        get() = chatsAdapter.mode.isSelected()

    /**
     * Sharing is active while any of the three share fields is set; it ends through
     * disableShareMode, either on Back or after the payload goes to a chat.
     */
    private val isShareMode: Boolean
        get() = (shareText != null || shareImgUri != null || shareImgUriList != null)

    private fun disableShareMode() {
        shareText = null
        shareImgUri = null
        shareImgUriList = null
    }

    /**
     * Item animations are turned off on both lists. Both lists get the same long-click and click
     * handlers, so selection counting in onItemClick covers pinned and unpinned chats alike.
     */
    private fun initRV() {
        val rv = requireView().findViewById<ChatsRVStream>(R.id.chats_recycler)
        rv.itemAnimator = null
        rv.adapter = chatsAdapter
        rv.setOnItemClickAction(::onItemLongClick, ::onItemClick)

        val rvPinned = requireView().findViewById<ChatsRVStream>(R.id.chats_recycler_pinned)
        rvPinned.itemAnimator = null
        rvPinned.adapter = pinnedChatsAdapter
        rvPinned.setOnItemClickAction(::onItemLongClick, ::onItemClick)
    }

    /**
     * Positions at or past the current item count are ignored; with 3 chats, position 3 returns
     * before getItem is reached.
     */
    internal fun onSwipeOptionsClicked(menuButton: SwipeMenuButtonsStream, position: Int) {
        if (position >= chatsAdapter.itemCount) {
            return
        }

        val item = chatsAdapter.getItem(position)
        when (menuButton) {
            SwipeMenuButtonsStream.MUTE -> {
                log(msg = "$position mute clicked")
            }

            SwipeMenuButtonsStream.PIN -> {
                log(msg = "$position pin clicked")
            }

            SwipeMenuButtonsStream.READ -> {
                log(msg = "$position read clicked")
            }

            // Only delete does work here; the updated list reaches the screen through the
            // chatsLiveData observer set up in loadChats.
            SwipeMenuButtonsStream.DELETE -> viewModel.deleteChat(item)
        }
    }

    /**
     * Same as onSwipeOptionsClicked but for the pinned adapter; deleting here calls only the view
     * model and leaves the id in PinnedChatsManagerStream, unlike the multi-select delete.
     */
    private fun onPinnedSwipeOptionsClicked(menuButton: SwipeMenuButtonsStream, position: Int) {
        if (position >= pinnedChatsAdapter.itemCount) {
            return
        }

        val item = pinnedChatsAdapter.getItem(position)
        when (menuButton) {
            SwipeMenuButtonsStream.MUTE -> log(msg = "$position mute clicked")
            SwipeMenuButtonsStream.PIN -> log(msg = "$position pin clicked")
            SwipeMenuButtonsStream.READ -> log(msg = "$position read clicked")
            SwipeMenuButtonsStream.DELETE -> viewModel.deleteChat(item)
        }
    }

    /**
     * Builds the toolbar: the user status block inflated without a parent, the pencil button,
     * search callbacks and the select-mode action listener.
     */
    private fun initNavBar() {
        val inflater = LayoutInflater.from(activity)
        val statusView = inflater.inflate(R.layout.block_user_status_new, null)

        blockUserStatus = BlockUserStatusShort(statusView)

        blockUserStatus.avatarView?.setOnClickListener(::onAvatarClicked)
        blockUserStatus.view.setOnClickListener(::onAvatarContainerClicked)

        pencilToolbarBtn = context?.let {
            it.createMenuItemView(
                R.drawable.pen
            )
        }

        blockNavbar = BlockNavigationBar(view, getString(R.string.navbar_title_sms))
        blockNavbar.setMainContent(blockUserStatus)
        blockNavbar.setContentColor(R.color.immo_mts_black)
        blockNavbar.addMenuView(pencilToolbarBtn) { onPencilBtnClicked() }

        // The non-null assertion needs a context at init, and the cast needs addMenuView to have
        // placed the button in a LinearLayout so it carries LinearLayout.LayoutParams; either
        // failing throws here.
        val lp = pencilToolbarBtn!!.layoutParams as LinearLayout.LayoutParams
        lp.rightMargin = (activity.resources.getDimension(R.dimen.dimen_12dp)).toInt()

        // The query callback filters and marks the list as filtered. The close callback clears the
        // flag before asking for the unfiltered list, so any emission it causes is treated as an
        // unfiltered result.
        blockNavbar.setSearchMenu({ query: String? ->
            viewModel.filterChats(query)
            isFiltredMessages = true
        }, null, {
            isFiltredMessages = false
            viewModel.filterChats(null)
        })

        blockNavbar.setOnActionListener(onNavActionListener)
        blockNavbar.hideMuteIco()
    }

    private fun onAvatarContainerClicked(view: View) {
        showTopSheetDialog()
    }

    internal fun refreshUserStatus() {
        blockUserStatus.refresh()
    }

    private fun onAvatarClicked(view: View) {
        Event.vntCrossAccountPhoneClick(requireContext())
        showTopSheetDialog()
    }

    /**
     * After the profile changes, the status block, the chat data and the bottom navigation are all
     * refreshed for the new profile; populateData picks the SMS or no-SMS layout again.
     */
    internal fun onSwitchAccountClicked(profile: AuthProfile) {
        ControllerAuth.changeProfile(profile.instance_id)
        blockUserStatus.showUsernamePlaceholder(false)
        blockUserStatus.refresh()
        populateData()
        bottomNavigation.refresh()
    }

    /**
     * The dialog gets two callbacks: one to switch to a chosen profile and one to refresh the
     * status block.
     */
    private fun showTopSheetDialog() {
        switchAccountDialog.showTopSheetDialog(
            ::onSwitchAccountClicked, ::refreshUserStatus
        )
    }

    private fun onPencilBtnClicked() {
        GlobalScope.launch {
            Navigation.showScreen(ScreenChatContactsSelectStream())
        }
    }

    /**
     * Chooses the layout by the current profile: chat lists when it supports SMS, the fallback
     * panels otherwise.
     */
    private fun populateData() {
        if (ControllerAuth.isSupportSms()) {
            loadChats()
        } else {
            smsSupportDenied()
        }
    }

    private val uiHandler = Handler()

    /**
     * Old observers are removed first, so calling this on each populateData leaves a single
     * observer. The accounts row is shown only for a non-empty list, and its views are rebuilt
     * only then.
     */
    private fun initVirtualAccountList() {
        viewModel.virtualAccountsChats.removeObservers(this)
        viewModel.virtualAccountsChats.observe(this) { list ->
            requireView().findViewById<View>(R.id.cl_message_available)?.let { clMessageAvailable ->
                clMessageAvailable.findViewById<LinearLayout>(R.id.ll_accounts)?.show(!list.isNullOrEmpty())
            }
            if (!list.isNullOrEmpty()) setVirtAccItems(list)
        }
    }

    /**
     * Existing views are removed before adding, so each emission replaces the row instead of
     * appending; every account view calls onVirtAccountClicked when clicked.
     */
    private fun setVirtAccItems(virtualAccList: List<VirtualAccWithUnreadMessageCount>) {
        requireView().findViewById<View>(R.id.cl_message_available)?.let { clMessageAvailable ->

            clMessageAvailable.findViewById<LinearLayout>(R.id.ll_accounts)?.let { llAccounts ->

                llAccounts.removeAllViews()

                virtualAccList.forEach {
                    llAccounts.addView(
                        llAccounts.context.getVirtAccViewStream(it, ::onVirtAccountClicked)
                    )
                }

            }
        }
    }

    /**
     * Switches to the tapped account's profile and replaces this screen with a new instance, so
     * init runs again for that profile; the new instance has no arguments, so any pending share
     * payload is not carried over.
     */
    internal fun onVirtAccountClicked(virtualAccItem: VirtualAccWithUnreadMessageCount) {
        ControllerAuth.changeProfile(virtualAccItem.virtualProfile.instance_id)
        showScreen(ScreenChatStream(), ScreenShowMode.REPLACE)
    }

    /**
     * Three outcomes: when other accounts under the master profile support SMS, their list is
     * shown; otherwise, with virtual numbers enabled, the add button opens the promo screen; with
     * them disabled, the button is hidden and the text changes.
     */
    private fun smsSupportDenied() {
        val accountSupportSms = (ControllerAuth.getMasterProfile()).isNotAuthAccountsSupportSms()

        if (accountSupportSms) {
            initVirtualAccountList()
        } else {
            if (AppConfig.Featuers.isEnableVirtualNumber()) {
                requireView().findViewById<View>(R.id.cl_message_not_available)?.let { cl ->
                    cl.findViewById<TextView>(R.id.buttonAddVirtual)?.let {
                        it.show(AppConfig.Featuers.isEnableVirtualNumber())
                        it.setOnClickListener {
                            Navigation.showScreen(ScreenPromo())
                        }
                    }
                }
            } else {
                requireView().findViewById<View?>(R.id.cl_message_not_available)?.let { cl ->
                    cl.findViewById<TextView>(R.id.buttonAddVirtual).setGone()
                    cl.findViewById<TextView>(R.id.message_not_available_text)?.let {
                        it.setText(R.string.messaging_available_for_virtual_special)
                    }
                }
            }
        }

        hideChatsRv(accountSupportSms)
    }

    /**
     * The available panel is shown exactly when accountSupportSms is true and the not-available
     * panel otherwise; both lists, the empty placeholder, the pencil button and the navigation bar
     * menu are hidden in every case.
     */
    private fun hideChatsRv(accountSupportSms: Boolean) {
        requireView().findViewById<View>(R.id.cl_message_available)?.show(accountSupportSms)
        requireView().findViewById<View>(R.id.cl_message_not_available)?.let {
            it.show(!accountSupportSms)
        }
        requireView().findViewById<View>(R.id.cl_chats_list_empty)?.let {
            it.setGone()
        }
        requireView().findViewById<ChatsRVStream>(R.id.chats_recycler)?.let {
            it.setGone()
        }
        requireView().findViewById<ChatsRVStream?>(R.id.chats_recycler_pinned)?.let {
            it.setGone()
        }

        pencilToolbarBtn?.setGone()

        blockNavbar.hideMenuContainer()
    }

    /**
     * Counterpart of hideChatsRv for an SMS-capable profile; the empty placeholder is not set
     * here, because the chats observer controls it.
     */
    private fun showChatsRv() {
        requireView().findViewById<View>(R.id.cl_message_available)?.let {
            it.setGone()
        }
        requireView().findViewById<View>(R.id.cl_message_not_available)?.let {
            it.setGone()
        }
        requireView().findViewById<ChatsRVStream>(R.id.chats_recycler)?.let {
            it.setVisible()
        }
        requireView().findViewById<ChatsRVStream>(R.id.chats_recycler_pinned)?.let {
            it.setVisible()
        }
        pencilToolbarBtn?.setVisible()
    }

    /**
     * Taps are ignored in select mode. Otherwise the detailed screen gets the chat id plus the
     * share fields, which are null when nothing is shared, and sharing is then cleared so the
     * payload goes to a single chat.
     */
    internal fun onChatItemClicked(position: Int) {
        if (isSelectMode) return

        val item = chatsAdapter.getItem(position)
        val screen = ScreenChatDetailedStream.createWithShareAction(
            item.id,
            null,
            shareText,
            shareImgUri,
            shareImgUriList
        )
        showScreen(screen)

        if (isShareMode) disableShareMode()
    }

    internal fun onPinnedChatItemClicked(position: Int) {
        if (isSelectMode) return

        val item = pinnedChatsAdapter.getItem(position)
        val screen = ScreenChatDetailedStream.createWithShareAction(
            item.id,
            null,
            shareText,
            shareImgUri,
            shareImgUriList
        )
        showScreen(screen)

        if (isShareMode) disableShareMode()
    }

    /**
     * Opens contact info only when the chat has a contact; unlike item taps, this is not blocked
     * in select mode.
     */
    internal fun onChatItemIconClicked(position: Int) {
        val item = chatsAdapter.getItem(position)
        if (item.contact == null) {
            return
        }

        val scr = ScreenContactInfo()
        scr.setContactData(item.contact)
        showScreen(scr)
    }

    internal fun onPinnedChatItemIconClicked(position: Int) {
        val item = pinnedChatsAdapter.getItem(position)
        if (item.contact == null) {
            return
        }

        val scr = ScreenContactInfo()
        scr.setContactData(item.contact)
        showScreen(scr)
    }

    /**
     * The separator between the two lists is visible only when there is at least one pinned chat.
     */
    private fun showPinned(show: Boolean) {
        val separator = requireView().findViewById<View>(R.id.separator_recyclers)
        separator.show(show)
    }

    /**
     * The chat list is split on every emission: for chats 1, 2 and 3 with only 2 pinned, the
     * pinned adapter gets [2], the other gets [1, 3], and the separator is shown. A null list
     * leaves both adapters as they were.
     */
    internal fun loadChats() {
        viewModel.chatsLiveData.removeObservers(this)
        viewModel.chatsLiveData.observe(this) { list ->
            if (list != null) {
                val pinned: List<ChatModel> =
                    list.filter { PinnedChatsManagerStream.contains(it.id) }
                val unpinned: List<ChatModel> =
                    list.filter { !PinnedChatsManagerStream.contains(it.id) }

                showPinned(pinned.isNotEmpty())
                chatsAdapter.setItems(unpinned)
                pinnedChatsAdapter.setItems(pinned)
            }

            // The empty placeholder is shown only when there is no list, or it is empty without an active search
            requireView().findViewById<View>(R.id.cl_chats_list_empty)
                .setVisible(list?.takeIf { it.isNotEmpty() || isFiltredMessages } == null)

            // The search icon is hidden for an empty list and shown for a non-empty one, also
            // during a search; a null list leaves it unchanged.
            if (list != null) {
                if (list.isEmpty()) {
                    blockNavbar.hideSearchIco()
                } else {
                    blockNavbar.showSearchIco()
                }
            }
        }

        // Called after the observer is attached, so the unfiltered list it requests reaches the
        // new observer.
        viewModel.filterChats(null)

        // The lists become visible right away; the empty placeholder is decided later, when the
        // observer receives data.
        showChatsRv()
    }

    /**
     * Strips formatting from the number. A blank result opens a new chat with no number; otherwise
     * the view model returns the chat id in a callback, and a null id passes null to showScreen.
     */
    private fun createIfNotExistsAndOpenChat(number: PhoneNumber) {
        val msisdn = UtilFormatMsisdn.clearFormatting(number.mainData, true, false)

        if (UtilText.isBlank(msisdn)) {
            showScreen(ScreenChatDetailedStream.createNew())
        } else {
            viewModel.createChatIfNotExist(msisdn) { id: Long? ->
                showScreen(
                    if (id == null) null else ScreenChatDetailedStream.create(
                        id
                    )
                )
            }
        }
    }

    /**
     * Bar actions for multi-select mode; each acts on the selections of both adapters and most
     * leave select mode when done.
     */
    private val onNavActionListener: BlockNavigationBar.OnActionListener =
        object : BlockNavigationBar.OnActionListener {
            override fun onCancelButtonClick(view: View) {
                showSelectMode(false)
            }

            // Marks incoming messages as read in the selected chats of both lists, then leaves
            // select mode.
            override fun onReadButtonClick(view: View) {
                readMessages(messagesViewModel, chatsAdapter.getSelectedItems())
                readMessages(messagesViewModel, pinnedChatsAdapter.getSelectedItems())
                showSelectMode(false)
            }

            override fun onUNReadButtonClick(view: View) {
                TODO("not implemented")
            }

            override fun onUNMuteButtonClick(view: View) {
                TODO("not implemented")
            }

            override fun onMuteButtonClick(view: View) {
                showSelectMode(false)
            }

            // Asks for confirmation first. On confirm, selected chats from both lists are deleted,
            // and pinned ones also lose their pin entry; cancelling just leaves select mode.
            override fun onDeleteButtonClick(view: View) {
                AlertBottomSheetDialog.initAndShow(
                    this@ScreenChatStream.childFragmentManager,
                    null,
                    "Удалить",
                    "Отмена",
                    {
                        for (model in chatsAdapter.getSelectedItems()) {
                            viewModel.deleteChat(model)
                        }
                        for (model in pinnedChatsAdapter.getSelectedItems()) {
                            viewModel.deleteChat(model)
                            PinnedChatsManagerStream.deleteItem(model.id)
                        }
                        showSelectMode(false)
                    }
                ) { showSelectMode(false) }
            }

            override fun onMenuClick(view: View) {
                popupMenu.show(view)
            }
        }

    /**
     * Pin acts as a toggle. With no unpinned chat selected, the selected pinned chats are
     * unpinned. With more than 5 selected, a dialog appears, nothing is pinned and select mode
     * stays on; for example, 6 selected chats open the dialog. Otherwise each selected chat is
     * pinned, and loadChats recomputes the split.
     */
    private val popupMenu by lazy {
        BlockCustomPopupMenuStream(R.layout.popup_chats_menu_stream)
            .setButtons(R.id.pin, R.id.read)
            .setCallback { i: Int, _ ->
                var showSelectMode = false
                when (i) {
                    R.id.pin -> {
                        val selectedItems = chatsAdapter.getSelectedItems()
                        if (selectedItems.isEmpty()) {
                            for (model in pinnedChatsAdapter.getSelectedItems()) {
                                PinnedChatsManagerStream.deleteItem(model.id)
                            }
                        } else {
                            // The limit counts only chats selected in this action, not pins
                            // already stored in PinnedChatsManagerStream.
                            if (selectedItems.size > 5) {
                                showSelectMode = true
                                val dialog = TooMuchPinsDialogStream.getInstance()
                                fragmentManager?.let {
                                    dialog.show(it, TooMuchPinsDialogStream.KEY)
                                }
                            } else {
                                for (model in selectedItems) {
                                    PinnedChatsManagerStream.addItem(model.id)
                                }
                            }
                        }
                        loadChats()
                    }

                    // Read marks every chat currently in chatsLiveData, not only the selected
                    // ones.
                    R.id.read -> {
                        viewModel.chatsLiveData.value?.let { it1 ->
                            readMessages(
                                messagesViewModel,
                                it1
                            )
                        }
                    }
                }

                // Leaves select mode unless the pin limit dialog asked to keep it.
                this@ScreenChatStream.showSelectMode(showSelectMode)
            }
    }

    /**
     * Marks incoming messages as read for each chat id in turn; an empty list does nothing.
     */
    internal fun readMessages(model: MessagesViewModel, chats: List<ChatModel>) {
        for (chat in chats) {
            model.setChatIncomingMessagesAsRead(chat.id, null)
        }
    }

    /**
     * Any long press on either list switches both adapters into multi-select mode.
     */
    private fun onItemLongClick(itemView: View, chatModel: ChatModel, position: Int) {
        showSelectMode(true)
    }

    /**
     * The count shown is summed over both adapters; 2 unpinned and 1 pinned selected gives 3. When
     * nothing is left selected, select mode ends after a 100 ms delay on a new Handler.
     */
    private fun onItemClick(selectedCount: Int) {
        val totalSelected = chatsAdapter.selectedItems.size() +
                pinnedChatsAdapter.selectedItems.size()

        if (totalSelected > 0) {
            blockNavbar.setSelectedCount(totalSelected)
        } else {
            Handler().postDelayed({ this@ScreenChatStream.showSelectMode(false) }, 100)
        }
    }

    /**
     * The status block is released twice: destroy when the view goes away and onDestroy when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        blockUserStatus.onDestroy()
        super.onDestroy()
    }
}
