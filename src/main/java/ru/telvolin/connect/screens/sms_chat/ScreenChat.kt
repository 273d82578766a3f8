/*
 * Shows the user's chat list as two lists, pinned and unpinned, fed by one observed chat stream
 * from ChatsViewModel that is split by PinnedChatsManager. It also runs a debounced message search
 * with a history panel, a multi-select mode driven by the navigation bar, per-chat swipe and popup
 * actions, and a share mode where incoming text, images, files or a geo point are passed to the
 * chat the user taps. Share state comes in through fragment arguments written by the companion
 * factories, is copied into fields by checkShareArgs during init, and is cleared by
 * disableShareMode once it has been handed on. init must run initNavBar before populateData,
 * because loadChats and its observers use blockNavbar and blockUserStatus. On a physical number
 * with incoming messages disabled and no chats, the lists are hidden and the virtual-account
 * entries are shown instead.
 */
package ru.telvolin.connect.screens.sms_chat

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.permission.UtilPermission
import ru.tormevex.utils.task.ITaskResult
import ru.tormevex.utils.task.ITaskResultEx
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockButtonLoader
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockUserStatusShortMTS
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.dialogs.DialogChatsMuted
import ru.telvolin.connect.dialogs.DialogDeleteGroup
import ru.telvolin.connect.dialogs.DialogDeleteGroupChat
import ru.telvolin.connect.dialogs.DialogRcsSettingDisabled
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.FragmentLifecycle
import ru.telvolin.connect.helpers.FragmentLifecycles
import ru.telvolin.connect.helpers.HelperComposingStatuses
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.chats.ChatsViewModel
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.HelperChatsSearch
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.SearchChatsLiveData
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.helpers.chats.models.chat.SearchChatMessageModel
import ru.telvolin.connect.helpers.chats.models.chat.SearchResultChatsModel
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.logic.controllers.ControllerProfileFlags
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.AScreenBottomNavigation
import ru.telvolin.connect.screens.blocks.ScreenBlockNotifications
import ru.telvolin.connect.screens.contact_info.ScreenContactInfo
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers
import ru.telvolin.connect.screens.groups_of_users.RepositoryGroupsOfUsers
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.ChatsMode
import ru.telvolin.connect.screens.sms_chat.adapter.SearchHistoryAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.SearchResultChatsAdapter
import ru.telvolin.connect.screens.sms_chat.adapter.SearchUsersHistoryAdapter
import ru.telvolin.connect.screens.sms_chat.rv.AdapterType
import ru.telvolin.connect.screens.sms_chat.rv.ChatsItemTouchHelper
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.screens.sms_chat.rv.SearchHistoryItemTouchHelper
import ru.telvolin.connect.screens.sms_chat.view_holder.SwipeMenuButtons
import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.screens.sms_chat_select.ScreenChatContactsSelect
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog
import ru.telvolin.connect.screens.virt.ScreenPromo
import ru.telvolin.connect.utils.getVirtAccView
import ru.telvolin.connect.utils.isNotAuthAccountsSupportSms
import ru.telvolin.connect.utils.isGroupChat
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.createMenuItemView
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.playOnClickRepeat
import ru.telvolin.connect.utils.pin.PinnedChatsManager
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.viewmodels.SharedViewModel

class ScreenChat : AScreenBottomNavigation(), ScreenBlockNotifications, FragmentLifecycle {
    companion object {
        /**
         * Bundle keys for this screen's arguments. The share, phone, login-notification and geo
         * keys are written by the factories below or by onVirtAccountClicked, and checkShareArgs
         * reads them back.
         */
        const val SHARE_TEXT_KEY = "share_text_arg"
        const val SHARE_IMG_KEY = "share_img_arg"
        const val SHARE_IMGS_KEY = "share_imgs_arg"
        const val SHARE_PHONE_KEY = "share_phone_arg"
        const val SHARE_FILES_KEY = "share_files_arg"
        const val SHARE_LOGIN_NOTIFICATION_KEY = "share_login_notification_arg"

        const val SHARE_GEO = "share_geo"

        const val SHARE_MESSAGES = "share_messages_arg"
        const val SHARE_FORWARD_MESSAGES = "share_forward_messages_arg"
        const val SHARE_FORWARD_MODE = "share_forward_mode_arg"
        const val SHARE_SEND_AS_SMS = "share_send_as_sms"
        const val SHARE_MESSAGES_TO_SEND = "share_messages_to_send"
        const val START_ACTION = "start_action"
        const val IS_BOT_MESSAGING = "is_bot_messaging"

        /**
         * Each public share factory fills exactly one slot of startWithShareAction and leaves the
         * rest null, so the bundle only gets the key for that kind of share.
         */
        fun startWithShareText(text: String): ScreenChat {
            return startWithShareAction(text, null, null, null)
        }

        fun startWithShareFiles(urisList: ArrayList<Uri>): ScreenChat {
            return startWithShareAction(null, null, null, urisList)
        }

        fun startWithShareImg(uri: Uri): ScreenChat {
            return startWithShareAction(null, uri, null, null)
        }

        fun startWithShareMultipleImgs(imageUrisList: java.util.ArrayList<Uri>): ScreenChat {
            return startWithShareAction(null, null, imageUrisList, null)
        }

        /**
         * A single image URI is stored as a string and parsed back with Uri.parse in
         * checkShareArgs. Image and file lists are stored as parcelable array lists. Null
         * parameters add no key, so isShareMode sees them as absent.
         */
        private fun startWithShareAction(shareText: String? = null, shareImgUri: Uri? = null, shareImgUriList: java.util.ArrayList<Uri>? = null, filesUriList: ArrayList<Uri>? = null): ScreenChat {
            val ret = ScreenChat()
            val b = Bundle()
            shareText?.let { b.putString(SHARE_TEXT_KEY, it) }
            shareImgUri?.let { b.putString(SHARE_IMG_KEY, it.toString()) }
            shareImgUriList?.let { b.putParcelableArrayList(SHARE_IMGS_KEY, it) }
            filesUriList?.let { b.putParcelableArrayList(SHARE_FILES_KEY, it) }
            ret.arguments = b
            return ret
        }


        fun startGeoAction(label: String, longitude: Double, latitude: Double) : ScreenChat {
            // The point is built latitude first, while this factory takes longitude before
            // latitude.
            val pointOnMap = PointOnMap(latitude, longitude)
            val position = PositionOnMap()
            position.caption = label
            position.pointOnMap = pointOnMap
            // Uses the same -1 chat id that sendShareMessages uses when no chat is given. The geo
            // message is later passed to the tapped chat through the args list in
            // onChatItemClicked.
            val messageToSendModel = MessageToSendModel(-1, ChatDetailedViewType.OUTCOMING_GEO, "", MessageDispositionTypeEnum.RENDER)
            messageToSendModel.geoPositionOnMap = position
            val ret = ScreenChat()
            val b = Bundle()
            b.putParcelable(SHARE_GEO, messageToSendModel)
            ret.arguments = b
            return ret
        }

        // Opens the system settings page of this application
        private fun openAppSettings() {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", App.context.packageName, null))
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.context.startActivity(intent)
        }
    }

    private val TAG = ScreenChat::class.java.simpleName

    /**
     * Created in initNavBar. refresh, destroy and setVisible are called on it from lifecycle and
     * search callbacks, so those must not run before initNavBar.
     */
    private lateinit var blockUserStatus: BlockUserStatusShortMTS
    lateinit var blockNavbar: BlockNavigationBar
    /**
     * Null until initNavBar creates it. hideChatsRv and showChatsRv toggle it, and initNavBar
     * reads its layout params with a non-null assertion.
     */
    private var pencilToolbarBtn: View? = null
    private lateinit var buttonLoader: BlockButtonLoader

    /**
     * Share-mode fields, set by checkShareArgs and cleared together by disableShareMode. All but
     * shareLoginNotification count towards isShareMode.
     */
    private var shareText: String? = null
    private var shareImgUri: Uri? = null
    private var shareImgUriList: java.util.ArrayList<Uri>? = null
    private var sharePhone: String? = null
    private var shareFilesUriList: ArrayList<Uri>? = null
    private var shareLoginNotification: String? = null
    private var shareGeo: MessageToSendModel? = null

    /**
     * Starts as stopped. init and onResume move it to shown and onPause to paused, each through
     * changeLifecycle.
     */
    override var fragmentShowingState: FragmentLifecycles = FragmentLifecycles.stop()

    //SearchPanel
    private val searchResultAdapter = SearchResultChatsAdapter(::onSearchResultMessageClick, ::onSearchResultContactItemClick)

    private val searchHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter(::onSearchHistoryClick, ::onSearchHistorySwipe)
    }

    private val searchUsersAdapter: SearchUsersHistoryAdapter by lazy {
        SearchUsersHistoryAdapter(::onSearchUserHistoryClick)
    }

    private fun isPhysicalNumberAndRcsDisabled(): Boolean {
        // True only when incoming messages are disabled in settings and the current profile is not
        // virtual. This gates the pencil button and the virtual-account fallback in loadChats.
        return !ControllerSettings.isIncomingMessageEnable() && !ControllerAuth.isVirtual()
    }

    private fun isSelectMode(): Boolean {
        // Selection mode is read from the unpinned adapter alone; showSelectMode keeps both
        // adapters in the same mode.
        return chatsAdapter.mode.isSelected()
    }

    override fun init() {
        // The order matters. initNavBar creates blockNavbar and blockUserStatus, which
        // populateData's observers use. checkShareArgs must run before initOtherViews, which reads
        // shareLoginNotification. The permission dialogs come last, after the screen is built.
        changeLifecycle(FragmentLifecycles.show())
        super.init()
        initNavBar()
        initSearchPanels()
        initRV()
        populateData()

        checkShareArgs()
        initOtherViews()
        observeComposing()
        openMessageServicePermissionDialog()
    }

    private fun openMessageServicePermissionDialog() {
        openNotificationPermissionDialog()
        openBackgroundRestrictedDialog()
        HelperPermissions.showBatteryOptimizationPermissionDialog()
    }

    private fun openNotificationPermissionDialog() {
        // On API 24+ the dialog appears when system notifications are off or the profile flag is
        // still false. On older APIs only the flag is checked.
        val showDialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notificationManager = (App.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            !notificationManager.areNotificationsEnabled() || !ControllerProfileFlags.allowNotificationPermission
        } else {
            !ControllerProfileFlags.allowNotificationPermission
        }
        if (showDialog) {
            AlertDialog.initAndShow(
                    (activity as AppCompatActivity).supportFragmentManager,
                    getString(R.string.dialog_notification_permission_title),
                    getString(R.string.dialog_notification_permission_descr),
                    getString(R.string.dialog_button_go_to_text),
                    getString(R.string.window_top_dialog_negative_button),
                    { openAppSettings() },
                    null,
                    null)
            // Setting and saving the flag means the flag-only case prompts once. On API 24+ the
            // dialog still reappears on every init while notifications stay disabled.
            ControllerProfileFlags.allowNotificationPermission = true
            HelperSettings.saveUserSettings()
        }
    }

    private fun openBackgroundRestrictedDialog() {
        // The non-null assertion requires the fragment to be attached. isBackgroundRestricted
        // exists only from API 28, hence the version check before it is read.
        val am = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT >= 28 && am.isBackgroundRestricted) {
            AlertDialog.initAndShow(
                    (activity as AppCompatActivity).supportFragmentManager,
                    getString(R.string.dialog_message_permission_title),
                    getString(R.string.dialog_message_permission_descr),
                    getString(R.string.dialog_button_go_to_text),
                    getString(R.string.window_top_dialog_negative_button),
                    { openAppSettings() },
                    null,
                    null)
        }
    }

    private fun observeComposing() {
        HelperComposingStatuses.liveData.observe(this) {
            // Null emissions are ignored. Both adapters get the same map so typing indicators show
            // in pinned and unpinned rows alike.
            it?.let {
                chatsAdapter.chatComposingStatusMap = it
                pinnedChatsAdapter.chatComposingStatusMap = it
            }
        }
    }

    private fun initOtherViews() {
        requireView().findViewById<TextView>(R.id.write_message_btn).setOnClickListener {
            onPencilBtnClicked()
        }
        // Only set when the screen was opened with SHARE_LOGIN_NOTIFICATION_KEY, as
        // onVirtAccountClicked does. The 500 ms delay leaves time for layout before
        // animateLoginNotification measures the bottom navigation.
        shareLoginNotification?.let { phone ->
            val h = Handler()
            h.postDelayed({ showLoginNotification(phone) }, 500)
        }
    }

    private fun showLoginNotification(phone: String) {
        // The slide animation is started before the popup is made visible and filled; both happen
        // on the same UI pass.
        animateLoginNotification()

        requireView().findViewById<View>(R.id.pop_up_chat_login_notification).findViewById<TextView>(R.id.tv_popup_title).text = getString(R.string.popup_alert_chat_logged_as, UtilsFormatMsisdn.formatFullMsisdn(phone))
        requireView().findViewById<View>(R.id.pop_up_chat_login_notification).setVisible()
        requireView().findViewById<View>(R.id.pop_up_chat_login_notification).findViewById<TextView>(R.id.btn_hide).setOnClickListener {
            // Hiding only sets the popup gone; the animator from animateLoginNotification is not
            // cancelled here.
            requireView().findViewById<View>(R.id.pop_up_chat_login_notification).setGone()
        }
    }

    private fun animateLoginNotification() {
        // Element 1 of the position is the navigation block's vertical coordinate. The resting Y
        // is that value minus the block's height minus the d_common_40dp dimension. For example, a
        // block at 1800 px that is 150 px tall, with the dimension resolving to 110 px, gives a
        // resting Y of 1540.
        val limitY = UtilDisplay.getPositionOf(requireView().findViewById<View>(R.id.block_bottom_navigation))
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 500
        // Both animators are in playTogether with a 500 ms duration. The slide-out waits 2000 ms,
        // so the popup rises from the bottom of the display, rests about 1.5 s and slides back
        // down.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.pop_up_chat_login_notification), View.Y, UtilDisplay.getDisplayHeight(activity).toFloat(), (limitY[1] - requireView().findViewById<View>(R.id.block_bottom_navigation).height - getResDimenPixels(R.dimen.d_common_40dp)).toFloat()),
                ObjectAnimator
                        .ofFloat(requireView().findViewById<View>(R.id.pop_up_chat_login_notification), View.Y, (limitY[1] - requireView().findViewById<View>(R.id.block_bottom_navigation).height - getResDimenPixels(R.dimen.d_common_40dp)).toFloat(), UtilDisplay.getDisplayHeight(activity).toFloat())
                        .apply { startDelay = 2000 }
        )
        animatorSet.start()
    }

    private fun checkShareArgs() {
        // Every read is null-safe, so a screen created without arguments leaves all share fields
        // null and isShareMode false.
        shareText = arguments?.getString(SHARE_TEXT_KEY)
        shareImgUri = arguments?.getString(SHARE_IMG_KEY)?.let { Uri.parse(it) }
        shareImgUriList = arguments?.getParcelableArrayList(SHARE_IMGS_KEY)
        shareFilesUriList = arguments?.getParcelableArrayList(SHARE_FILES_KEY)
        sharePhone = arguments?.getString(SHARE_PHONE_KEY)
        shareLoginNotification = arguments?.getString(SHARE_LOGIN_NOTIFICATION_KEY)

        // The geo message is read with a plain get and a nullable cast; a missing key yields null.
        shareGeo = arguments?.get(SHARE_GEO) as MessageToSendModel?
    }

    override fun onActivityBack(): Boolean {
        // Back presses unwind in a fixed order: close search first, then leave select mode, then
        // drop share mode. Only when none applies is the press passed to the parent.
        if (blockNavbar.isModeSearchable()) {
            blockNavbar.hideSearchView()
            return true
        }

        if (isSelectMode()) {
            showSelectMode(false)
            return true
        }

        if (isShareMode()) {
            disableShareMode()

            return true
        }

        return super.onActivityBack()
    }

    fun showSelectMode(show: Boolean) {
        val newState = if (show) BlockNavigationBar.State.SELECTABLE else BlockNavigationBar.State.DEFAULT
        // The navigation bar state and the adapter mode always move together, so the toolbar and
        // the row checkboxes agree.
        val newMode = if (show) ChatsMode.MULTI_SELECT else ChatsMode.DEFAULT

        // Each adapter's mode is assigned only when it actually changes, so repeated calls with
        // the same value leave the adapters alone.
        if (chatsAdapter.mode != newMode) {
            chatsAdapter.mode = newMode
        }
        if (pinnedChatsAdapter.mode != newMode) {
            pinnedChatsAdapter.mode = newMode
        }

        blockNavbar.setState(newState)

        if (!show) {
            // Leaving select mode resets the read-all toggle to true; onItemClick recalculates it
            // once selection starts again.
            blockNavbar.setReadAll(true)
        }
    }

    private fun isShareMode(): Boolean {
        return shareText != null || shareImgUri != null || shareImgUriList != null
                || sharePhone != null || shareFilesUriList != null || shareGeo != null
    }

    private fun disableShareMode() {
        // The fields are cleared, but only the files and geo entries are removed from the
        // arguments. A later checkShareArgs would still find the text, image and phone keys.
        shareText = null
        shareImgUri = null
        shareImgUriList = null
        sharePhone = null
        shareFilesUriList = null
        shareGeo = null

        arguments?.remove(SHARE_FILES_KEY)
        arguments?.remove(SHARE_GEO)
    }

    private fun initRV() {
        //Chats
        requireView().findViewById<ChatsRV>(R.id.chats_recycler).apply {
            // The unpinned list reports taps and long presses to onChatItemClicked and
            // onItemLongClick. Its touch helper is built with AdapterType.NotPinned, 0 and the
            // LEFT or RIGHT flags.
            removeTouchListener()
            chatsAdapter.setHasStableIds(false)
            setSupportsChangeAnimations(false)
            setAdapter(chatsAdapter)
            setOnItemClickAction(::onItemLongClick, ::onChatItemClicked)

            val touchHelper = ItemTouchHelper(ChatsItemTouchHelper(chatsAdapter, AdapterType.NotPinned, 0, (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)))
            touchHelper.attachToRecyclerView(this)
        }

        //Pinned
        requireView().findViewById<ChatsRV>(R.id.chats_recycler_pinned).apply {
            // The pinned list mirrors the unpinned one but passes 3 where the unpinned list passes
            // 0, and routes taps to onPinnedChatItemClicked. Item animations are turned off here
            // as well.
            itemAnimator = null

            removeTouchListener()
            pinnedChatsAdapter.setHasStableIds(false)
            setSupportsChangeAnimations(false)

            setAdapter(pinnedChatsAdapter)
            setOnItemClickAction(::onItemLongClick, ::onPinnedChatItemClicked)

            val touchHelper = ItemTouchHelper(ChatsItemTouchHelper(pinnedChatsAdapter, AdapterType.Pinned, 3, (ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)))
            touchHelper.attachToRecyclerView(this)
        }

        //SearchHistory
        requireView().findViewById<ChatsRV>(R.id.history_search_rv).apply {
            removeTouchListener()
            itemAnimator = null
            searchHistoryAdapter.setHasStableIds(false)
            setSupportsChangeAnimations(false)
            setAdapter(searchHistoryAdapter)

            // The history touch helper gets only the LEFT flag, and deletes come back through
            // onSearchHistorySwipe, which the adapter was built with.
            val touchHelper = ItemTouchHelper(SearchHistoryItemTouchHelper(0, ItemTouchHelper.LEFT))
            touchHelper.attachToRecyclerView(this)
        }

        requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).apply {
            // No adapter is set here; loadChats' search observer attaches searchResultAdapter on
            // the first result.
            searchResultAdapter.setHasStableIds(false)
            setSupportsChangeAnimations(false)
            removeTouchListener()
            itemAnimator = null
        }

        requireView().findViewById<RecyclerView>(R.id.chats_users_search_recycler).apply {
            // Contacts show as a horizontal strip; a tap goes to onSearchUserHistoryClick, which
            // turns the contact's display name into a query.
            adapter = searchUsersAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
        }
    }

    private fun initSearchPanels() {
        val contacts = ContactManager.getContacts()
        searchUsersAdapter.setItems(contacts)

        requireView().findViewById<TextView>(R.id.searchPeopleHeader).show(true)
        // The people header is shown and then immediately hidden again when no contacts were
        // loaded.
        requireView().findViewById<TextView>(R.id.searchPeopleHeader).setVisible(searchUsersAdapter.itemCount > 0)
        requireView().findViewById<TextView>(R.id.searchHistoryClear).setOnClickListener {
            // Clears the stored history. The panel refreshes only through the callback passed to
            // HelperChatsSearch.load below.
            HelperChatsSearch.removeAll()
        }

        // The returned list fills the panel right away, and the callback replaces it whenever
        // HelperChatsSearch reports new items later.
        searchHistoryAdapter.setItems(HelperChatsSearch.load(App.context) { searchHistoryAdapter.setItems(it) } )
    }

    /**
     * Built lazily with requireView, so the first access must come after the view exists; initRV
     * is the first one. The two adapters differ in AdapterType, click handlers and recycler, but
     * share onDragMovedPinedItem.
     */
    internal val chatsAdapter: ChatsAdapter by lazy {
        ChatsAdapter(AdapterType.NotPinned,
                ::onChatItemClicked,
                ::onChatItemIconClicked,
                ::onLongPressChatItem,
                ::onSwipeChatClicked,
                ::onDragMovedPinedItem,
                requireView().findViewById(R.id.chats_recycler))
    }

    internal val pinnedChatsAdapter: ChatsAdapter by lazy {
        ChatsAdapter(AdapterType.Pinned,
                ::onPinnedChatItemClicked,
                ::onPinnedChatItemIconClicked,
                ::onLongPressPinned,
                ::onSwipeChatPinedClicked,
                ::onDragMovedPinedItem,
                requireView().findViewById(R.id.chats_recycler_pinned))
    }

    internal fun onSwipeChatClicked(menuButton: SwipeMenuButtons, position: Int) {
        // The position is checked against NO_POSITION and the current item count, because a swipe
        // can report a row that has already gone after a list update.
        if (position != RecyclerView.NO_POSITION && position < chatsAdapter.itemCount) {
            val item = chatsAdapter.getItem(position)
            ItemSwipedClicked(item, menuButton)
        }
    }

    internal fun onSwipeChatPinedClicked(menuButton: SwipeMenuButtons, position: Int) {
        if (position != RecyclerView.NO_POSITION && position < pinnedChatsAdapter.itemCount) {
            val item = pinnedChatsAdapter.getItem(position)
            ItemSwipedClicked(item, menuButton)
        }
    }

    internal fun onDragMovedPinedItem(item: ChatModel, fromPosition: Int, toPosition: Int) {
        // Swaps the selection flags at the two positions so a checked row stays checked while
        // dragged. The dragged chat then gets toPosition as its sortingId, and the chat now at
        // toPosition gets fromPosition; both are saved. Dragging from 0 to 2, for example, gives
        // the dragged chat 2 and the chat at index 2 gets 0.
        val from = pinnedChatsAdapter.selectedItems.get(fromPosition)
        val to = pinnedChatsAdapter.selectedItems.get(toPosition)
        pinnedChatsAdapter.selectedItems.put(fromPosition, to)
        pinnedChatsAdapter.selectedItems.put(toPosition, from)
        PinnedChatsManager.get(item.id)?.sortingId = toPosition
        PinnedChatsManager.get(pinnedChatsAdapter.getItem(toPosition).id)?.sortingId = fromPosition
        PinnedChatsManager.saveToSp()
    }

    private fun ItemSwipedClicked(item: ChatModel, menuButton: SwipeMenuButtons) {
        when (menuButton) {
            SwipeMenuButtons.DELETE -> {
                // Group chats are first left on the server, but only while RCS is enabled; every
                // other chat goes straight to DialogDeleteGroup and a local delete.
                if (item.chatInfo != null && item.chatInfo!!.isGroupChat() && ControllerAuth.isRcsEnable()) {
                    DialogDeleteGroupChat(activity,
                            {
                                showLoading(true)
                                ControllerGroupsOfUsers(
                                        App.context,
                                        RepositoryGroupsOfUsers()
                                ).leaveGroup(item.chatInfo!!) {
                                    // The leave callback can arrive after the fragment is gone, so
                                    // the local delete is skipped when it is detached. The loader
                                    // is hidden either way.
                                    if (!this.isDetached)
                                        viewModel.deleteChat(item, messagesViewModel)

                                    showLoading(false)
                                }
                            },
                            {}
                    )
                            .show(childFragmentManager)
                } else {
                    DialogDeleteGroup(activity, { viewModel.deleteChat(item, messagesViewModel) })
                            .show(childFragmentManager)
                }
            }

            SwipeMenuButtons.MUTE -> {
                // The mute duration comes from the dialog and may be null. Both adapters are fully
                // rebound because the same chat model can be shown in either list.
                DialogChatsMuted(activity, { muteTime: Long? ->
                    HelperChat.mutedChat(true, item, muteTime)
                    chatsAdapter.notifyDataSetChanged()
                    pinnedChatsAdapter.notifyDataSetChanged()
                })
                        .show(childFragmentManager)
            }

            SwipeMenuButtons.UNMUTE -> {
                HelperChat.mutedChat(false, item)
                chatsAdapter.notifyDataSetChanged()
                pinnedChatsAdapter.notifyDataSetChanged()
            }

            SwipeMenuButtons.PIN -> {
                // After pinning or unpinning, filterChats(null) reloads the full list, so the chat
                // moves between the pinned and unpinned lists in loadChats' observer.
                ChatsItemTouchHelper.pinItem(this, pinnedChatsAdapter, listOf(item)) { viewModel.filterChats(null) }
            }
            SwipeMenuButtons.UNPIN -> {
                ChatsItemTouchHelper.unpinItem(listOf(item)) { viewModel.filterChats(null) }
            }
            SwipeMenuButtons.READ -> {
                // Read and unread are ignored until the chat stream has produced a value.
                if (viewModel.chatsLiveData.value == null) return
                readMessages(messagesViewModel, listOf(item))
            }
            SwipeMenuButtons.UNREAD -> {
                if (viewModel.chatsLiveData.value == null) return
                unReadMessages(messagesViewModel, listOf(item))
            }
            else -> {}
        }
    }

    override fun onScreenShow() {
        // Runs each time the screen is shown again: it refreshes the header, re-subscribes the
        // chat and search observers through loadChats, and refreshes the bottom bar.
        blockUserStatus.refresh()
        populateData()
        bottomNavigation.refresh()
    }

    override fun onActivityResume(): Boolean {
        blockUserStatus.refresh()
        return super.onActivityResume()
    }

    override fun onDestroyView() {
        // Releases the status block created in initNavBar before the view is torn down.
        blockUserStatus.destroy()
        super.onDestroyView()
    }

    internal val viewModel: ChatsViewModel by lazy {
        // All three view models are scoped to this fragment, so they survive configuration changes
        // but not the screen's removal.
        ViewModelProviders.of(this).get(ChatsViewModel::class.java)
    }

    val messagesViewModel: MessagesViewModel by lazyUnsychronized {
        ViewModelProviders.of(this).get(MessagesViewModel::class.java)
    }

    private val searchChatsLiveData: SearchChatsLiveData by lazy {
        ViewModelProviders.of(this).get(SearchChatsLiveData::class.java)
    }

    private fun initNavBar() {
        // Inflated without a parent because setMainContent places it in the toolbar. Tapping the
        // avatar or the block opens the account switcher.
        var blockUserStatusView = LayoutInflater.from(activity).inflate(R.layout.block_user_status_new_mts, null)
        blockUserStatus = BlockUserStatusShortMTS(blockUserStatusView)
        blockUserStatus.getAvatarView()?.setOnClickListener { showTopSheetDialog() }
        blockUserStatus.getView().setOnClickListener { showTopSheetDialog() }

        pencilToolbarBtn = context?.createMenuItemView(R.drawable.pen)

        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.toolbar), getString(R.string.navbar_title_sms)).apply {
            // The first lambda handles query changes with a 1000 ms debounce. Each query is stored
            // in currentSearchText, and the delayed block runs only if no newer text arrived.
            // Typing "ab" then "abc" within a second runs one search, for "abc". An empty query
            // skips the search and shows the history panel again.
            setSearchMenu({ query ->
                if (query.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
                    disableSearchListEnableSearchPanel()
                } else {
                    currentSearchText = query
                    Handler().postDelayed({
                        if (currentSearchText == query) {
                            requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).show(true)
                            requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.search_panel).show(false)

                            // The query is saved to history only once;
                            // searchChatsLiveData.findData then starts the search, and results
                            // arrive in the observer set up in loadChats.
                            if (!HelperChatsSearch.contains(query))
                                HelperChatsSearch.addItem(query)
                            searchChatsLiveData.findData(SearchChatMessageModel(SearchChatMessageModel.createFakeMessage(0, query, null)))
                            showLoading(true)
                        }
                    }, 1000)
                }
            }, {
                // The second lambda runs when search opens: the status block and the pinned list
                // are hidden and the history panel is shown with an empty result list.
                blockUserStatus.setVisible(false)
                requireView().findViewById<View>(R.id.separator_recyclers).show(false)
                visibleSearch(true)
                requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).show(false)
                requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.search_panel).show(true)
                requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
            }, {
                // The third lambda runs when search closes: it restores the pinned list and clears
                // the results. The separator comes back only if there are pinned chats.
                requireView().findViewById<LinearLayout>(R.id.search_panel).show(false)
                requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.GONE
                visibleSearch(false)
                requireView().findViewById<View>(R.id.separator_recyclers).show(pinnedChatsAdapter.itemCount > 0)
                searchResultAdapter.removeAll()
                blockUserStatus.setVisible(true)
                requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
            }, getString(R.string.chat_search_hint))
        }
        blockNavbar.setMainContent(blockUserStatus)
        blockNavbar.setContentColor(R.color.immo_mts_black)
        blockNavbar.addMenuView(pencilToolbarBtn) { onPencilBtnClicked() }
        blockNavbar.setVisibleSearchIcon(false)
        (pencilToolbarBtn!!.layoutParams as LinearLayout.LayoutParams).rightMargin = activity.resources.getDimension(R.dimen.dimen_12dp).toInt()
        // Select-mode toolbar actions are handled by ScreenChatNavActionListener, which gets this
        // screen.
        blockNavbar.setOnActionListener(ScreenChatNavActionListener(this))
    }

    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProviders.of(this).get(SharedViewModel::class.java)
    }

    private val uiHandler = Handler()

    /**
     * The newest non-empty query from the search field, compared against when each delayed search
     * fires.
     */
    private var currentSearchText: String = ""

    private val onNavActionListener = object {
        fun onMenuClicked(view: View) {
            // do nothing
        }

        fun onTextUpdate(text: String?) {
            if (text == currentSearchText)
                return
            viewModel.filterChats(text)
        }

        fun onMuteClicked() {
            DialogChatsMuted(activity, { muteTime: Long? ->
                for (chatModel in chatsAdapter.getSelectedItems()) {
                    HelperChat.mutedChat(true, chatModel, muteTime)
                }
                for (chatModel in pinnedChatsAdapter.getSelectedItems()) {
                    HelperChat.mutedChat(true, chatModel, muteTime)
                }
                chatsAdapter.notifyDataSetChanged()
                pinnedChatsAdapter.notifyDataSetChanged()
            })
                    .show(childFragmentManager)
        }

        fun onReadClicked() {

            val chats = ArrayList<ChatModel>()

            for (it in chatsAdapter.getSelectedItems()) {
                if (it.count > 0) {
                    chats.add(it)
                }
            }

            for (it in pinnedChatsAdapter.getSelectedItems()) {
                if (it.count > 0) {
                    chats.add(it)
                }
            }

            readMessages(messagesViewModel, chats)
        }

        fun onPinClicked() {
            ChatsItemTouchHelper.pinItem(this@ScreenChat, pinnedChatsAdapter, chatsAdapter.getSelectedItems()) {
                showLoading(true)
                viewModel.filterChats(null)
            }
        }

        fun onDeleteClicked() {
            DialogDeleteGroup(activity, {
                chatsAdapter.getSelectedItems().forEach {
                    viewModel.deleteChat(it, messagesViewModel)
                }
                pinnedChatsAdapter.getSelectedItems().forEach {
                    viewModel.deleteChat(it, messagesViewModel)
                }
                showLoading(false)
            })
                    .show(childFragmentManager)
        }

        fun onBackClicked() {
            showSelectMode(false)
        }
    }

    internal val popupMenu : BlockCustomPopupMenu by lazy {
        // Maps the popup's four buttons to the same actions as swiping, so pin, unpin, read and
        // unread behave the same from either entry point. The cast requires the popup to be opened
        // with a ChatModel.
        BlockCustomPopupMenu(R.layout.popup_chats_menu)
                .setButtons(R.id.pin, R.id.unpin, R.id.read, R.id.unread)
                .setCallback { buttonId: Int, chatModel: Any? ->
                    chatModel as ChatModel
                    when (buttonId) {
                        R.id.pin -> ItemSwipedClicked(chatModel, SwipeMenuButtons.PIN)
                        R.id.unpin -> ItemSwipedClicked(chatModel, SwipeMenuButtons.UNPIN)
                        R.id.read -> ItemSwipedClicked(chatModel, SwipeMenuButtons.READ)
                        R.id.unread -> ItemSwipedClicked(chatModel, SwipeMenuButtons.UNREAD)
                    }
                }
    }

    private val switchAccountDialog: SwitchAccountDialog by lazyUnsychronized {
        SwitchAccountDialog(activity)
    }

    private fun showTopSheetDialog() {
        // The dialog reports a chosen profile to onSwitchAccountClicked and asks for a header
        // refresh through refreshUserStatus.
        switchAccountDialog.showTopSheetDialog(::onSwitchAccountClicked, ::refreshUserStatus)
    }

    fun refreshUserStatus() {
        blockUserStatus.refresh()
    }

    fun onSwitchAccountClicked(profile: AuthProfile) {
        // After the switch, the chat list is rebuilt for the new profile through populateData.
        ControllerAuth.changeProfile(profile.instance_id)
        blockUserStatus.showUsernamePlaceholder(false)
        blockUserStatus.refresh()
        populateData()
        bottomNavigation.refresh()

        // The login popup appears only for a profile that has an msisdn and is not the master
        // profile.
        profile.msisdn?.let { masterMsisdn ->
            if (!profile.isMaster()) {
                showLoginNotification(masterMsisdn)
            }
        }
    }

    private fun onPencilBtnClicked() {
        // A physical number with incoming messages disabled gets only the RCS dialog, with no
        // navigation and no analytics event.
        if (isPhysicalNumberAndRcsDisabled()) {
            DialogRcsSettingDisabled(activity).show()
        } else {
            // Pending shared files go to a new chat through contact selection; otherwise contact
            // selection opens with an empty message list.
            if (shareFilesUriList != null && !shareFilesUriList!!.isEmpty()) {
                sendShareMessages(sendToNewChat = true)
            } else {
                GlobalScope.launch {
                    Navigation.showScreen(ScreenChatContactsSelect.getInstance(false, 0, false, ArrayList<MessageToSendModel>()))
                }

            }
            Event.clickChatPencilBtn()
        }
    }

    private fun onSearchBtnClicked() {
        if (!blockNavbar.isModeSearchable()) {
            blockUserStatus.setVisible(false)
            blockNavbar.showSearchView()
        }
    }

    private fun populateData() {
        loadChats()
    }

    private var virtualAccountsLiveData: LiveData<*>? = null

    private fun initVirtualAccountList() {
        // The previous subscription is dropped first, because loadChats can call this again and
        // observers would otherwise pile up.
        virtualAccountsLiveData?.removeObservers(this)
        val accountsLiveData = viewModel.getVirtualAccountsChats()
        virtualAccountsLiveData = accountsLiveData
        accountsLiveData.observe(this) { virtualAccsList ->
            requireView().findViewById<View>(R.id.cl_message_available)?.findViewById<LinearLayout>(R.id.ll_accounts)?.show(!virtualAccsList.isNullOrEmpty())
            if (!virtualAccsList.isNullOrEmpty()) {
                setVirtAccItems(virtualAccsList)
            }
        }
    }

    private fun setVirtAccItems(virtualAccList: List<VirtualAccWithUnreadMessageCount>) {
        requireView().findViewById<View>(R.id.cl_message_available)?.findViewById<LinearLayout>(R.id.ll_accounts)?.let { accountContainer ->
            accountContainer.removeAllViews()
            virtualAccList.forEach {
                accountContainer.addView(accountContainer.context.getVirtAccView(it, ::onVirtAccountClicked))
            }
        }
    }

    internal fun onVirtAccountClicked(virtualAccItem: VirtualAccWithUnreadMessageCount) {
        // The profile is switched before the new screen is built. The replacement screen carries
        // the account's msisdn, so its initOtherViews shows the login popup.
        ControllerAuth.changeProfile(virtualAccItem.virtualProfile.instance_id)

        val screenChat = ScreenChat()
        val bundle = Bundle()
        bundle.putString(SHARE_LOGIN_NOTIFICATION_KEY, virtualAccItem.virtualProfile.msisdn)
        screenChat.arguments = bundle
        showScreen(screenChat, ScreenShowMode.REPLACE)
    }

    private fun smsSupportDenied() {
        var isEmpty = (ControllerAuth.getMasterProfile()).isNotAuthAccountsSupportSms()

        if (isEmpty) {
            initVirtualAccountList()
        } else {
            if (AppConfig.Featuers.isEnableVirtualNumber()) {
                requireView().findViewById<View>(R.id.cl_message_not_available)?.apply {
                    findViewById<TextView>(R.id.buttonAddVirtual)?.apply {
                        show(AppConfig.Featuers.isEnableVirtualNumber())
                        setOnClickListener {
                            Navigation.showScreen(ScreenPromo())
                        }
                    }
                }
            } else {
                requireView().findViewById<View>(R.id.cl_message_not_available)?.apply {
                    val buttonAddVirtual = findViewById<TextView>(R.id.buttonAddVirtual)
                    buttonAddVirtual.setGone()
                    findViewById<TextView>(R.id.message_not_available_text)?.setText(R.string.messaging_available_for_virtual_special)
                }
            }
        }

        hideChatsRv(isEmpty)
    }

    private fun hideChatsRv(isEmpty: Boolean) {
        // isEmpty picks which notice panel is shown. Every chat list, the pencil button and the
        // toolbar menu are hidden in both cases.
        requireView().findViewById<View>(R.id.cl_message_available)?.show(isEmpty)
        requireView().findViewById<View>(R.id.cl_message_not_available)?.show(!isEmpty)
        requireView().findViewById<View>(R.id.cl_chats_list_empty)?.setGone()
        requireView().findViewById<ChatsRV>(R.id.chats_recycler)?.setGone()
        requireView().findViewById<ChatsRV>(R.id.chats_recycler_pinned)?.setGone()
        requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).setGone()
        pencilToolbarBtn?.setGone()
        blockNavbar.hideMenuContainer()
    }

    private fun showChatsRv() {
        // Undoes hideChatsRv for the lists and the pencil button. The search recycler stays gone
        // until a search shows it.
        requireView().findViewById<View>(R.id.cl_message_available)?.setGone()
        requireView().findViewById<View>(R.id.cl_message_not_available)?.setGone()
        requireView().findViewById<View>(R.id.cl_rcs_messages_disabled)?.setGone()
        requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).setGone()
        requireView().findViewById<ChatsRV>(R.id.chats_recycler)?.setVisible()
        requireView().findViewById<ChatsRV>(R.id.chats_recycler_pinned)?.setVisible()
        pencilToolbarBtn?.setVisible()
    }

    internal fun onSearchHistorySwipe(menuButton: SwipeMenuButtons, position: Int) {
        if (position != RecyclerView.NO_POSITION && position < searchHistoryAdapter.itemCount) {
            when (menuButton) {
                // Only DELETE is handled: the entry is removed from storage by id and from the
                // adapter by position.
                SwipeMenuButtons.DELETE -> {
                    val item = searchHistoryAdapter.getItem(position)
                    HelperChatsSearch.remove(item.id)
                    searchHistoryAdapter.removeItem(position)
                }
                else -> {}
            }
        }
    }

    internal fun onSearchHistoryClick(position: Int) {
        if (position != RecyclerView.NO_POSITION && position < searchHistoryAdapter.itemCount) {
            // Opens search if it is closed, then puts the stored query back into the search field.
            onSearchBtnClicked()
            blockNavbar.setSearchQuery(searchHistoryAdapter.getItem(position).query)
        }
    }

    internal fun onSearchUserHistoryClick(position: Int) {
        // The item is null-checked here; the position is not bounds-checked.
        val item = searchUsersAdapter.getItem(position)
        if (item != null) {

            onSearchBtnClicked()
            blockNavbar.setSearchQuery(ContactManager.getDisplayName(item))
        }
    }

    internal fun onChatItemClicked(position: Int) {
        if (position != RecyclerView.NO_POSITION && position < chatsAdapter.itemCount) {
            // In select mode a tap toggles the row through ChatsItemTouchHelper, which reports the
            // new count to onItemClick.
            if (chatsAdapter.mode.isSelected()) {
                ChatsItemTouchHelper.onSingleTapUp(requireView().findViewById(R.id.chats_recycler), position, ::onItemClick)
            } else {
                val item = chatsAdapter.getItem(position)

                val args = ArrayList<MessageToSendModel>()
                // A pending geo share is passed to the detail screen as a ready message. Text and
                // images go to it as separate arguments.
                if (shareGeo != null) {
                    args.add(shareGeo!!)
                }

                // Shared files are not opened directly; sendShareMessages copies them after the
                // storage permission check and then opens the chat itself.
                if (shareFilesUriList != null && !shareFilesUriList!!.isEmpty()) {
                    sendShareMessages(item, sendToNewChat = false)
                } else {
                    showScreen(ScreenChatDetailed.createWithShareAction(item.id, null, shareText, shareImgUri, shareImgUriList, item.msisdn, false, null, args))
                }

                // Share mode is cleared here unless shared files still wait for storage permission.
                // The file path clears it itself once permission is answered.
                if (isShareMode() && (shareFilesUriList.isNullOrEmpty() || HelperPermissions.hasStoragePermissions(activity))) {
                    disableShareMode()
                }
            }
        }
    }

    /**
     * Same flow as onChatItemClicked, applied to the pinned list and adapter.
     */
    internal fun onPinnedChatItemClicked(position: Int) {
        if (position != RecyclerView.NO_POSITION && position < pinnedChatsAdapter.itemCount) {
            if (pinnedChatsAdapter.mode.isSelected()) {
                ChatsItemTouchHelper.onSingleTapUp(requireView().findViewById(R.id.chats_recycler_pinned), position, ::onItemClick)
            } else {
                val item = pinnedChatsAdapter.getItem(position)

                val args = ArrayList<MessageToSendModel>()
                if (shareGeo != null) {
                    args.add(shareGeo!!)
                }

                if (shareFilesUriList != null && !shareFilesUriList!!.isEmpty()) {
                    sendShareMessages(item, sendToNewChat = false)
                } else {
                    showScreen(ScreenChatDetailed.createWithShareAction(item.id, null, shareText, shareImgUri, shareImgUriList, item.msisdn, false, null, args))
                }

                if (isShareMode() && (shareFilesUriList.isNullOrEmpty() || HelperPermissions.hasStoragePermissions(activity))) {
                    disableShareMode()
                }
            }
        }
    }

    private fun checkStoragePermissions(grantsCallback: ITaskComplete) {
        // When the permission is missing, an empty or null result counts as granted. Any other
        // result clears share mode and, if the permission is blocked for good, points the user to
        // the app's permission settings.
        if (!UtilPermission.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            UtilPermission.checkAndRequestPermissions(activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) { result ->
                if (result == null || result.isEmpty()) {
                    grantsCallback.complete()
                } else {
                    disableShareMode()
                    if (HelperPermissions.storageReadPermissionsBlocked(activity)) {
                        HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                }
            }
        } else {
            grantsCallback.complete()
        }
    }

    private fun sendShareMessages(chat: ChatModel? = null, sendToNewChat: Boolean = false) {
        // The file list is read with a non-null assertion inside the grant callback. This is why
        // the click handlers keep share mode while the permission is missing.
        checkStoragePermissions(ITaskComplete {
            val args = ArrayList<MessageToSendModel>()

            for (fileUri in shareFilesUriList!!) {
                // Each URI is copied into storage; only copies that return a path become outgoing
                // file messages for the chat, or carry chat id -1 when no chat is given.
                UtilFile.writeUriContentToStorage(activity, fileUri, ITaskResult<String> { filePath ->
                    if (filePath != null) {
                        args.add(MessageToSendModel(chat?.id ?: -1, ChatDetailedViewType.OUTCOMING_FILE, filePath, MessageDispositionTypeEnum.RENDER))
                    }
                })
            }

            // Share mode is cleared before navigating, so a back press from the next screen does
            // not resend.
            disableShareMode()

            // A new chat goes through contact selection with the prepared messages; an existing
            // chat opens its detail screen, which is asked to send them.
            if (sendToNewChat) {
                showScreen(ScreenChatContactsSelect.getInstance(false, 0, false, args))
            } else {
                showScreen(ScreenChatDetailed.createAndSendMessages(if (chat == null) -1 else chat.id, args))
            }
        })
    }

    internal fun onChatItemIconClicked(position: Int) {
        // The position is not bounds-checked. A chat without a contact opens nothing.
        val item = chatsAdapter.getItem(position)
        if (item.contact == null) {
            return
        }

        val screenContactInfo = ScreenContactInfo()
        screenContactInfo.setContactData(item.contact)
        showScreen(screenContactInfo)
    }

    internal fun onPinnedChatItemIconClicked(position: Int) {
        val item = pinnedChatsAdapter.getItem(position)
        if (item.contact == null) {
            return
        }

        val screenContactInfo = ScreenContactInfo()
        screenContactInfo.setContactData(item.contact)
        showScreen(screenContactInfo)
    }

    private fun showPinned(show: Boolean) {
        // Shows or hides the pinned list and its separator together, and always hides the search
        // results and history panel.
        requireView().findViewById<ChatsRV>(R.id.chats_recycler_pinned).show(show)
        requireView().findViewById<View>(R.id.separator_recyclers).show(show)
        requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).setGone()
        requireView().findViewById<LinearLayout>(R.id.search_panel).setGone()
    }

    private fun visibleSearch(search: Boolean) {
        // The pinned list and search results swap places; the unpinned list is not touched.
        requireView().findViewById<ChatsRV>(R.id.chats_recycler_pinned).show(!search)
        requireView().findViewById<ChatsRV>(R.id.chats_search_recycler).show(search)
    }

    private fun disableSearchListEnableSearchPanel() {
        // Results are cleared and the adapter is told explicitly, then the loader is hidden and
        // the history panel comes back.
        searchResultAdapter.removeAll()
        searchResultAdapter.notifyDataSetChanged()
        requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.search_panel).show(true)
    }

    internal fun loadChats() {
        // Observers are removed before re-observing, because loadChats runs from init,
        // onScreenShow and account switches.
        viewModel.chatsLiveData.removeObservers(this)
        viewModel.chatsLiveData.observe(this) {
            if (it != null) {

                // Chats are split by pin membership. The pinned list is sorted by stored
                // sortingId; the unpinned list keeps the view model's order. The cast works
                // because filter returns an ArrayList.
                val chatsPinned = it.filter { PinnedChatsManager.contains(it.id) }
                val chatsPinnedSorted = PinnedChatsManager.sortBySortID(chatsPinned as MutableList<ChatModel>)
                val chatsNoPinned = it.filter { !PinnedChatsManager.contains(it.id) }

                // During search the pinned list's visibility belongs to visibleSearch, so it is
                // left alone here.
                if (!blockNavbar.isModeSearchable())
                    showPinned(chatsPinnedSorted.isNotEmpty())

                setItemsWithSaveCheckedState(chatsAdapter, chatsNoPinned)
                setItemsWithSaveCheckedState(pinnedChatsAdapter, chatsPinnedSorted)

                blockNavbar.setVisibleSearchIcon((chatsAdapter.itemCount > 0) || (pinnedChatsAdapter.itemCount > 0))

                // An empty list shows the animated empty-chats panel outside search, and the
                // empty-search panel inside search; a non-empty list hides both.
                if (it.isEmpty()) {
                    if (!blockNavbar.isModeSearchable()) {
                        requireView().findViewById<View>(R.id.cl_chats_list_empty).setVisible(true)
                        val emoji: LottieAnimationView = requireView().findViewById(R.id.lav_chat_empty_messages_list)

                        emoji.playOnClickRepeat()
                    } else {
                        requireView().findViewById<View>(R.id.cl_chats_list_empty).setVisible(false)
                    }
                } else {
                    requireView().findViewById<View>(R.id.cl_chats_list_empty).setVisible(false)
                }
                if (it.isEmpty()) {
                    if (blockNavbar.isModeSearchable()) {
                        requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(true)
                        val emojiSearch: LottieAnimationView = requireView().findViewById(R.id.lav_search_sad_face)

                        emojiSearch.playOnClickRepeat()
                    } else {
                        requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
                    }
                } else {
                    requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
                }
            }
            // Runs for null emissions too, so the loader is always hidden once the stream reports.
            showLoading(false)

            // With both adapters empty on a physical number that has incoming messages disabled,
            // the lists give way to the virtual-account panel.
            if (isPhysicalNumberAndRcsDisabled() && chatsAdapter.itemCount == 0 && pinnedChatsAdapter.itemCount == 0) {
                hideChatsRv(true)
                initVirtualAccountList()
            }
        }

        searchChatsLiveData.chatsLiveData.removeObservers(this)
        searchChatsLiveData.chatsLiveData.observe(this) {
            requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.GONE

            if (it != null) {
                // The results adapter is attached on first use, which keeps the search recycler
                // empty until a search has run.
                if (requireView().findViewById<ChatsRV>(R.id.chats_search_recycler)!!.adapter == null)
                    requireView().findViewById<ChatsRV>(R.id.chats_search_recycler)!!.adapter = searchResultAdapter

                // Results are shown only while the field holds text. If it was cleared while the
                // search ran and search is still open, the history panel comes back instead.
                if (blockNavbar.getSearchQuery()!!.isNotEmpty())
                    searchResultAdapter.setItems(it)
                else
                    if (blockNavbar.isModeSearchable())
                        disableSearchListEnableSearchPanel()
                if (it.isEmpty()) {
                    if (blockNavbar.isModeSearchable()) {
                        requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(true)
                        val emojiSearch: LottieAnimationView = requireView().findViewById(R.id.lav_search_sad_face)

                        emojiSearch.playOnClickRepeat()
                    } else {
                        requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
                    }
                } else {
                    requireView().findViewById<View>(R.id.cl_search_chats_list_empty).show(false)
                }
            }

            showLoading(false)
        }

        // Hides the loader when a search ends, even if no new list value is posted.
        searchChatsLiveData.searchEndCallback = { requireView().findViewById<LottieAnimationView>(R.id.search_panel_loader).visibility = View.GONE }

        // Reloading always leaves select mode. filterChats(null) then requests the unfiltered list
        // that the observer above receives.
        showSelectMode(false)
        viewModel.filterChats(null)
        showChatsRv()
    }

    private fun setItemsWithSaveCheckedState(adapter: ChatsAdapter, chats: List<ChatModel>) {
        // The old selection is kept only if something was selected and the selected count differs
        // from the new list size. For example, with 2 of 5 chats selected and a new list of 6,
        // those 2 models are saved and checked again at their new indices by id. With 3 selected
        // and a new list of 3, nothing is restored here.
        val selectedBefore: List<ChatModel>? = if(adapter.selectedItems.size() > 0 &&
                adapter.selectedItems.size() != chats.size) {
            adapter.getSelectedItems()
        } else {
            null
        }
        adapter.setItems(chats.toMutableList())

        if (selectedBefore != null) {
            // Old position flags are cleared first so no stale index stays checked; chats that are
            // gone from the new list are dropped.
            adapter.selectedItems.clear()
            selectedBefore.forEach { selectedChatModel ->
                val item = adapter.items.find {
                    selectedChatModel.id == it.id
                }
                if (item != null) {
                    adapter.selectedItems.put(adapter.items.indexOf(item), true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The shown state is set after the parent's resume. onPause sets paused before the
        // parent's pause, so the state is already paused while the fragment pauses.
        changeLifecycle(FragmentLifecycles.show())
    }

    override fun onPause() {
        changeLifecycle(FragmentLifecycles.pause())
        super.onPause()
    }

    internal fun readMessages(model: MessagesViewModel, chats: List<ChatModel>) {
        for (chatModel in chats) {
            // Each chat's incoming messages are marked read one by one; an empty list does
            // nothing.
            model.setChatIncomingMessagesAsRead(chatModel.id, null)
        }
    }

    internal fun unReadMessages(model: MessagesViewModel, chats: List<ChatModel>) {
        for (chatModel in chats) {
            model.setChatIncomingMessagesAsUnRead(chatModel.id, null)
        }

    }

    internal fun onLongPressChatItem(position: Int) {
        // Long presses are ignored while search is open, so select mode cannot start over the
        // search results.
        if (!blockNavbar.isModeSearchable()) {
            ChatsItemTouchHelper.onLongPress(requireView().findViewById(R.id.chats_recycler), position, ::onItemClick, ::onItemLongClick)
        }
    }

    internal fun onLongPressPinned(position: Int) {
        if (!blockNavbar.isModeSearchable()) {
            ChatsItemTouchHelper.onLongPress(requireView().findViewById(R.id.chats_recycler_pinned), position, ::onItemClick, ::onItemLongClick)
        }
    }

    internal fun onItemLongClick(chatModel: ChatModel, position: Int) {
        // The chat and position are not used; any long press only enters select mode.
        showSelectMode(true)
    }

    internal fun onItemClick(selectedCount: Int) {
        // Adds up the count of every selected chat in both lists; any positive total turns
        // read-all on. For example, selected counts of 0 and 3 give 3.
        var count = 0
        for (chatModel in chatsAdapter.getSelectedItems()) {
            count += chatModel.count
        }
        for (chatModel in pinnedChatsAdapter.getSelectedItems()) {
            count += chatModel.count
        }

        blockNavbar.setReadAll(count > 0)

        // Any muted chat in the selection turns the mute-all state on.
        var isMute = 0
        for (chatModel in chatsAdapter.getSelectedItems()) {
            if (chatModel.muted) {
                isMute++
            }
        }

        for (chatModel in pinnedChatsAdapter.getSelectedItems()) {
            if (chatModel.muted) {
                isMute++
            }
        }

        blockNavbar.setMuteAll(isMute > 0)

        val selectedTotal = chatsAdapter.getSelectedItems().size + pinnedChatsAdapter.getSelectedItems().size

        // Deselecting the last chat leaves select mode; otherwise the toolbar shows the combined
        // total of both lists.
        if (selectedTotal > 0) {
            blockNavbar.setSelectedCount(selectedTotal)
        } else {
            showSelectMode(false)
        }

    }

    override fun getScreenLayoutId() = R.layout.screen_sms_messenger_chats_mts

    fun onSearchResultMessageClick(message: SearchResultChatsModel) {
        blockNavbar.hideSearchView()
        // The matched message is passed on so the detail screen can open at it.
        showScreen(ScreenChatDetailed.createWithShareAction(message.chatId, message.displayMessage))
    }

    fun onSearchResultContactItemClick(contact: SearchResultChatsModel) {
        blockNavbar.hideSearchView()
        // A positive chatId means a chat already exists; otherwise the messenger opens a chat by
        // msisdn.
        if (contact.chatId > 0) { //if have chat
            Navigation.showScreen(ScreenChatDetailed.create(contact.chatId))
        } else {
            ControllerMessenger.get().openChatWithStack(contact.msisdn)
        }
    }

    internal fun showLoading(show: Boolean) {
        // Posted to the UI thread because callers include network callbacks such as leaveGroup.
        // The bottom navigation is disabled while the overlay shows.
        runOnUiThread {
            requireView().findViewById<ConstraintLayout>(R.id.loading_progress).show(show)
            setBottomNavigationClickable(!show)
        }
    }

    internal fun deleteChat(chatModel: ChatModel) {
        // Any chat with a non-empty conversation_id leaves the group first; unlike
        // ItemSwipedClicked, the RCS setting is not checked.
        if (chatModel.chatInfo != null && chatModel.chatInfo!!.conversation_id.isNotEmpty()) {
            showLoading(true)
            ControllerGroupsOfUsers(
                    App.context,
                    RepositoryGroupsOfUsers()
            ).leaveGroup(chatModel.chatInfo!!) {
                // The leave callback is moved to the UI thread. The local delete and pin removal
                // run only if the fragment is still attached.
                runOnUiThread {
                    showLoading(false)
                    if (!this.isDetached) {
                        viewModel.deleteChat(chatModel, messagesViewModel)
                        if (PinnedChatsManager.contains(chatModel.id)) {
                            PinnedChatsManager.deleteItem(chatModel.id)
                        }
                    }
                }
            }
        } else {
            // Chats with no conversation are deleted locally at once, and their pin entry is
            // removed so the pinned list does not keep an id that no longer exists.
            viewModel.deleteChat(chatModel, messagesViewModel)
            if (PinnedChatsManager.contains(chatModel.id)) {
                PinnedChatsManager.deleteItem(chatModel.id)
            }
        }
    }
}
