/*
 * Runs the calls screen: a dialer in a bottom sheet over a five-tab call history pager, plus a
 * phone-contact list filtered by the typed number. init wires the views, navigation bar, dialer,
 * history, contacts and search blocks in a fixed order, because each later step reads fields that
 * earlier steps fill. Every change to the number field goes through onNumberChanged, which updates
 * the navbar, blackout, erase and call buttons, switches between history and contacts, and
 * refilters the contact adapter. History from HelperCallHistory is cut down to entries for the
 * signed-in number, split by call type, and pushed into five BlockCallsHistory fragments. The
 * screen mode (VIEW or EDIT) and the bottom-sheet state decide which spacer view is shown, whether
 * the navbar is visible and what the back button does.
 */
package ru.telvolin.connect.screens

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.gigamole.navigationtabstrip.NavigationTabStrip
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import ru.tormevex.utils.display.UtilAnimation
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.text.UtilText
import ru.tormevex.views.widgets.CustomViewPager
import ru.zenbeno.lib_utils.display.UtilsDisplay
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.blocks.BlockCallsHistory
import ru.telvolin.connect.blocks.BlockDialerKeyboard
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockNavigationBarEditMode
import ru.telvolin.connect.blocks.BlockTabs
import ru.telvolin.connect.blocks.BlockUserStatusShort
import ru.telvolin.connect.blocks.favouritesblock.FavouriteUsersBlock
import ru.telvolin.connect.blocks.searchcalls.SearchCallsBlock
import ru.telvolin.connect.blocks.searchcontacts.SearchContactsBlock
import ru.telvolin.connect.dialogs.DialogContactPermission
import ru.telvolin.connect.dialogs.DialogNewContact
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.engine.entities.EngineCallEntry
import ru.telvolin.connect.extensions.enableContainer
import ru.telvolin.connect.extensions.getVisible
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.HelperCallHistoryNotifications
import ru.telvolin.connect.helpers.HelperNotifications
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.HintHelper
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.contacts.ContactDealerItem
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBar
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBarAccounts
import ru.telvolin.connect.screens.blocks.ScreenBlockNotifications
import ru.telvolin.connect.screens.callinfo.CallInfoFragment
import ru.telvolin.connect.ui.dialogs.BottomSheetButtonsDialog
import ru.telvolin.connect.viewmodels.SharedViewModel

/**
 * Implements IHandlerForEmptyCalls so that blockAllCalls can tell the screen when the whole
 * history becomes empty or non-empty. The screen then hides or restores the filter chips, pager
 * swiping and the edit menu.
 */
class ScreenCallsOld : AScreenBottomNavigation(), ScreenBlockNavigationBarAccounts, ScreenBlockNotifications, IScreenContacts,
    BlockCallsHistory.IHandlerForEmptyCalls {
    override var navigationBar: BlockNavigationBar? = null
    var navigationBarContainer: View? = null
    private var dialerKeyboard: BlockDialerKeyboard? = null
    private var blackout: View? = null
    private var blackoutMargin: View? = null
    private var margin432: View? = null
    private var margin64: View? = null
    private var marginBottom: ViewGroup? = null
    private var etNumber: EditText? = null
    private var ivButtonErase: ImageView? = null
    private var buttonCall: LinearLayout? = null
    private var callMarginRight: View? = null
    private var buttonSMSContainer: ViewGroup? = null
    private var buttonSMS: LinearLayout? = null
    private var historyContainer: ViewGroup? = null
    private var dialerEnterNumberHeader: ViewGroup? = null
    private var dialerContainer: CoordinatorLayout? = null
    private var screenCalls: ViewGroup? = null
    private var dialerKeyboardContainer: LinearLayoutCompat? = null
    private var dialerDragImage: ImageView? = null
    /**
     * Built from dialerKeyboardContainer in initDialer. Its state (collapsed, expanded, dragging,
     * settling) decides the erase icon, the blackout, the spacer views, navbar visibility, the
     * permission block and back handling. If the container is missing, this stays null and every
     * state check compares null, so those branches are skipped.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var tvAllCalls: TextView? = null
    private var tvMissedCalls: TextView? = null
    private var tvDismissCalls: TextView? = null
    private var tvIncomingCalls: TextView? = null
    private var tvOutgoingCalls: TextView? = null
    private var contactsContainer: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    private var addContactMenu: View? = null
    private var allowContactsPermission: View? = null
    private var allowContactsButton: View? = null
    private var addNewContact: View? = null
    private var addPhoneToAvailable: View? = null
    private var editNumberContainer: ViewGroup? = null
    private var editMenuView: View? = null
    private var rlScreenContacts: ConstraintLayout? = null
    private var fastAdapter: FastAdapter<ContactDealerItem>? = null
    private var itemAdapter: ItemAdapter<ContactDealerItem>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var notificationView: View? = null
    private var notificationBubleView: View? = null
    private var tabLayout: TabLayout? = null
    private var blockTabs: BlockTabs? = null
    /**
     * One duration shared by every navbar slide and both contact-list translate animations, so
     * their timing stays in step.
     */
    private val navBarAnimationDuration = 400
    private var pager: CustomViewPager? = null
    /**
     * The per-keystroke contact filter and refreshContacts both go through this single helper's
     * invokeWaitThenInvokeLast, so they share its scheduling.
     */
    private val delayHelper = DelayHelper()
    /**
     * removeGagEmptyCalls treats a BlockTabs active index equal to this value exactly like the ALL
     * tab.
     */
    private val PAGER_INIT_INDEX = -1
    /**
     * Index handed to BlockTabs.initActiveIndex, so the tab strip starts on the all-calls page.
     */
    private val defaultActiveTab = HISTORY_LEVEL.ALL
    /**
     * VIEW or EDIT. setModeEdit switches it to EDIT and setModeView switches it back.
     * onActivityResume, onActivityBack and the pager's page listener all branch on it.
     */
    private var currentMode = HISTORY_MODE.VIEW
    /**
     * All three search blocks share the search_result_container view and are created lazily
     * through requireView(). They must not be touched before the fragment has a view;
     * initOtherViews is the first caller.
     */
    private val blockFavouriteUsers by lazy { FavouriteUsersBlock(requireView().findViewById(R.id.search_result_container)) }
    private val blockCallSearch by lazy { SearchCallsBlock(requireView().findViewById(R.id.search_result_container), activity) }
    private val blockContactsSearch by lazy { SearchContactsBlock(requireView().findViewById(R.id.search_result_container)) }
    private var blockIncomingCalls: BlockCallsHistory? = null
    private var blockOutgoingCalls: BlockCallsHistory? = null
    private var blockAllCalls: BlockCallsHistory? = null
    private var blockMissedCalls: BlockCallsHistory? = null
    private var blockDeclineCalls: BlockCallsHistory? = null
    override var navigationBarView: View? = null
    override var accountsBar: BlockUserStatusShort? = null
    private var allContacts: List<ContactData>? = null
    /**
     * The same five history blocks in tab order, filled at the end of initHistory.
     * setEditModeBlocks and closeEditMode loop over it to switch every tab's mode together.
     */
    private val callBlocks = ArrayList<BlockCallsHistory>()
    private var messageViewModel: MessagesViewModel? = null
    private var navigationBarEditMode: BlockNavigationBarEditMode? = null
    /**
     * Count of checked rows on the active tab. It chooses between the delete-checked and the
     * delete-all label and dialog in the edit bar. It is written by the blocks' itemCheck callback
     * and resynced in showEditViewsIfNeeded.
     */
    private var checkedItemsCount = 0
    private var sharedViewModel: SharedViewModel? = null
    /**
     * setAddContactMenu shows the add-contact menu only when the typed text has at least this many
     * characters and the contact list shows no rows.
     */
    private val MIN_PHONE_SIZE = 3
    /**
     * Set after the outgoing-call screen is opened from this screen. The next onActivityResume
     * resets it, collapses the dialer and empties the number once.
     */
    private var isInitiateCall = false
    private var draggingTime = 0L
    /**
     * Snapshot of search_result_container taken in initOtherViews before any search runs. The
     * search menu's trailing callback re-applies it to undo the changes made by changeConstraints.
     */
    private val rootConstraintSet = ConstraintSet()
    private val constraint1 = ConstraintSet()
    private val constraint2 = ConstraintSet()
    private var lastNewMessageCount = 0

    /**
     * Guards showNavbar. While a navbar slide runs, further animated show or hide requests are
     * dropped. The animation end callbacks reset it and then re-check the sheet state.
     */
    @Volatile
    private var isAnimatingEditMode = false

    /**
     * Ordinals double as pager positions, BlockTabs indexes and positions in callBlocks. Adding or
     * reordering a value must be matched in the adapter's getItem, its page titles and the tab
     * titles.
     */
    enum class HISTORY_LEVEL {
        ALL,
        MISSED,
        DECLINE,
        INCOMING,
        OUTGOING
    }

    enum class HISTORY_MODE {
        VIEW,
        EDIT
    }

    /**
     * Layout for this screen. Every id looked up in findViews and the lazy search blocks must
     * exist in it.
     */
    override fun getScreenLayoutId(): Int {
        return R.layout.screen_calls_old
    }

    /**
     * Order matters: notification state is reset first, the view models exist before initNavBar
     * observes them, and findViews runs before every step that reads view fields. updateViews runs
     * last, after the history blocks it counts calls from have been created.
     */
    override fun init() {
        // Opening the calls screen clears the missed-call notification and records the visit time
        // before any UI is built.
        HelperNotifications.resetMissedCallsAndHideNotification()
        HelperCallHistoryNotifications.saveActiveProfileVisitDateNow()
        super.init()
        // sharedViewModel must be set here, because initNavBar subscribes to its notification
        // LiveData.
        sharedViewModel = ViewModelProviders.of(this).get(SharedViewModel::class.java)
        messageViewModel = ViewModelProviders.of(this).get(MessagesViewModel::class.java)
        // Every later init step reads the view fields set here, so this call must come first.
        findViews()
        initNavBar()
        initDialer()
        // Creates the five history blocks. bindHistory, updateHistory and updateViews return early
        // or count zero calls while these blocks are null.
        initHistory()
        initContacts()
        initOtherViews()
        updateViews()
    }

    /**
     * Looks up views by id. Ids come from both this app's R class and the com.mts.talker R class,
     * so a renamed id in either layout turns the field into null. Most callers reach these fields
     * through safe calls.
     */
    private fun findViews() {
        screenCalls = findView(R.id.screen_calls)
        dialerContainer = findView(com.mts.talker.R.id.dialer_container)
        dialerKeyboardContainer = findView(com.mts.talker.R.id.dialer_keyboard_container)
        dialerEnterNumberHeader = findView(R.id.dialer_enter_number_header)
        dialerDragImage = findView(R.id.dialer_drag_image)
        editNumberContainer = findView(com.mts.talker.R.id.edit_number_container)
        etNumber = findView(com.mts.talker.R.id.number_edit)
        ivButtonErase = findView(R.id.iv_button_erase)
        buttonCall = findView(R.id.button_call)
        callMarginRight = findView(R.id.callMarginRight)
        buttonSMSContainer = findView(R.id.button_sms_container)
        buttonSMS = findView(R.id.button_sms)
        marginBottom = findView(R.id.marginBottom)
        margin64 = findView(R.id.margin64)
        margin432 = findView(R.id.margin432)
        historyContainer = findView(R.id.history_container)
        tvAllCalls = findView(R.id.tvAllCalls)
        tvMissedCalls = findView(R.id.tvMissedCalls)
        tvDismissCalls = findView(R.id.tvDismissCalls)
        tvIncomingCalls = findView(R.id.tvIncomingCalls)
        tvOutgoingCalls = findView(R.id.tvOutgoingCalls)
        pager = findView(com.mts.talker.R.id.pager)
        contactsContainer = findView(R.id.contacts_container)
        recyclerView = findView(R.id.recycler_view)
        addContactMenu = findView(R.id.block_add_contact_menu_new)
        allowContactsPermission = findView(R.id.block_contacts_permission)
        allowContactsButton = findView(R.id.allow_contacts)
        addNewContact = findView(R.id.new_contact)
        addPhoneToAvailable = findView(R.id.add_to_available)
        // callFilters is declared further down, next to initTabLayout, but it is assigned here
        // with the other views.
        callFilters = findView(R.id.call_filters)
        blackout = findView(R.id.blackout)
        blackoutMargin = findView(R.id.blackout_margin)
        navigationBarContainer = findView(R.id.navigation_bar_container)
        tabLayout = findView(com.mts.talker.R.id.tab_layout)
    }

    private fun initNavBar() {
        initNavigationBar(activity, view, getString(R.string.navbar_title_calls))
        // The left list icon enters edit mode. It zeroes the checked count, switches every history
        // block to mode 1, shows the edit bar and removes the bottom spacers.
        editMenuView = addMenuItemView(
            activity,
            R.drawable.ic_format_list_bulleted,
            R.dimen.d_margin_4dp,
            R.dimen.d_margin_4dp,
            View.OnClickListener {
                checkedItemsCount = 0
                setEditModeBlocks()
                clearBottomMargins()
            },
            ScreenBlockNavigationBar.MenuContainer.LEFT
        )
        // The notification button and its bubble exist only when this feature flag is on.
        // Otherwise notificationView and notificationBubleView stay null, and setModeView reaches
        // them only through safe calls.
        if (AppConfig.Featuers.isCanUseVirtualNumber) {
            notificationView = addMenuItemView(
                activity,
                R.drawable.ic_notification,
                R.dimen.d_margin_0dp,
                R.dimen.d_margin_16dp,
                View.OnClickListener { notificationBtnClicked(notificationBubleView) }
            )
            // getMenuItemBuble receives a !! value, so addMenuItemView must return a view whenever
            // the flag is on.
            notificationBubleView = getMenuItemBuble(notificationView!!)
            // A null LiveData value is treated the same as false, so the bubble is hidden until
            // true arrives.
            val notificationObserver =
                Observer { hasNotificationEvents: Boolean? ->
                    setNotificationBubble(
                        notificationBubleView,
                        hasNotificationEvents == true
                    )
                }
            // The observer is bound to this fragment's lifecycle, so updates stop when the
            // fragment is destroyed.
            sharedViewModel?.hasNotificationEventsLd?.observe(this, notificationObserver)
        }

        navigationBarEditMode =
            BlockNavigationBarEditMode(findView(com.mts.talker.R.id.block_navigation_bar_edit_mode))
        // Choosing another account re-runs updateViews, so the permission blocks, SMS buttons and
        // history follow the new account.
        setupSelectAccoutsDialog(activity) { this.updateViews() }
        HelperScreen(activity).setStatusBarColor()
        // Three callbacks are passed. The first gets the query text, the second pins the result
        // wrapper to the bottom with an animation, and the trailing one animates back to
        // rootConstraintSet.
        navigationBar?.setSearchMenu(
            { s: String? ->
                if (blockCallSearch.search(s) + blockContactsSearch.search(s) > 0) {
                    blockFavouriteUsers.hide()
                } else {
                    blockFavouriteUsers.show()
                }
            },
            {
                // The set is cloned from the current layout, so only the bottom connection added
                // by changeConstraints differs from what is on screen.
                val constraintSet = ConstraintSet()
                constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.search_result_container))
                changeConstraints(constraintSet)
                // beginDelayedTransition must be called before applyTo; otherwise the constraint
                // change jumps instead of animating.
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(
                        R.id.search_result_container
                    )
                )
                constraintSet.applyTo(requireView().findViewById(R.id.search_result_container))
            }
        ) {
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.search_result_container))
            rootConstraintSet.applyTo(requireView().findViewById(R.id.search_result_container))
        }
    }

    /**
     * Id 0 is ConstraintSet.PARENT_ID, so the wrapper's bottom is attached to the container's
     * bottom and the results stretch to fill it.
     */
    private fun changeConstraints(constraintSet: ConstraintSet) {
        constraintSet.connect(R.id.search_result_wrapper, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
    }

    private fun initDialer() {
        // BottomSheetBehavior.from works only if dialerKeyboardContainer is a child of a
        // CoordinatorLayout with a bottom-sheet behaviour set.
        dialerKeyboardContainer?.let { bottomSheetBehavior = BottomSheetBehavior.from(it) }
        // Only final state changes trigger work. Slide offsets are ignored, so nothing updates in
        // the middle of a drag frame.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View,
                newState: Int
            ) {
                bottomSheetStateChanged()
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
            }
        })
        // The drag handle toggles the sheet: collapsed goes to expanded, and any other state
        // collapses it.
        dialerDragImage?.setOnClickListener {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) expandKeyBoard() else collapseKeyBoard()
        }
        etNumber?.let { HintHelper(it) }
        // Phone-number input without suggestions. The system keyboard is suppressed by the touch
        // listener below anyway.
        etNumber?.inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // The event is first forwarded to the field so the cursor still moves where tapped. Then
        // the soft keyboard is hidden so only the in-app dialer is used. Finger-up expands a
        // collapsed sheet and consumes the event; other actions return false.
        etNumber?.setOnTouchListener { v: View?, event: MotionEvent ->
            v?.onTouchEvent(event)
            UtilDisplay.keyboardHide(activity, v)
            if (event.action == MotionEvent.ACTION_UP) {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) expandKeyBoard()
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
        etNumber?.let {
            // onTextChanged, not afterTextChanged, drives onNumberChanged. Because of this, every
            // programmatic setText (addNumberKey, removeNumberKey, setNumber, back-press clearing)
            // also runs the full UI update.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    UtilsLog.i("addTextChangedListener", "current: ${etNumber?.text}; clip: $s")
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    UtilsLog.i("addTextChangedListener", "current: ${etNumber?.text}; clip: $s")
                    onNumberChanged(s?.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        // While the sheet is collapsed, a tap does the same as the long press and clears the whole
        // number. While it is expanded or moving, a tap deletes the single character before the
        // cursor.
        ivButtonErase?.setOnClickListener {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                ivButtonErase?.performLongClick()
            } else {
                removeNumberKey()
            }
        }
        ivButtonErase?.setOnLongClickListener {
            clearNumber()
            true
        }
        // Keys from the dialer block are inserted at the cursor. The callback asserts that the key
        // is non-null.
        dialerKeyboard = BlockDialerKeyboard(
            findView(R.id.block_dialer_keyboard)
        ) { s: String? -> addNumberKey(s!!) }
        // Needs both microphone and phone permissions; without them a tap does nothing. An empty
        // field shows a toast and returns. After the call screen opens, isInitiateCall makes the
        // next resume reset the dialer.
        buttonCall?.setOnClickListener {
            if (checkPermissions()) {
                val number =
                    getNumber() ?: return@setOnClickListener toast(R.string.dealer_button_call_toast)
                Engine.openScreenCallOutgoing(this.activity, number)
                isInitiateCall = true
            }
        }
        // The SMS click handler is wired only when the feature flag is on. updateViews separately
        // shows or hides the SMS button from ControllerAuth.isSupportSms.
        if (AppConfig.Featuers.isCanUseVirtualNumber) {
            buttonSMS?.setOnClickListener {
                val number = getNumber()
                // An empty field opens a new blank chat. Otherwise the chat is opened with the
                // number after formatting has been removed.
                if (number == null || number.isEmpty()) {
                    ControllerMessenger.get().openNewChat()
                } else {
                    ControllerMessenger.get().openChatWithStack(
                        UtilsFormatMsisdn.clearFormatting(
                            number,
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * Called on every final sheet state. Collapsed, dragging and settling share one branch:
     * blackout off, navbar shown, and the 64 spacer unless the all-calls list is empty. Expanded
     * sets the erase icon, shows the blackout only for an empty number, uses the 432 spacer when
     * contacts are visible, and hides the navbar. Any other state skips both branches.
     */
    private fun bottomSheetStateChanged() {
        when (bottomSheetBehavior?.state) {
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> {
                // The cancel icon is set only once the sheet is fully collapsed, not while it is
                // dragging or settling.
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivButtonErase?.setImageDrawable(requireContext().resources.getDrawable(R.drawable.ic_cancel))
                }
                showBlackout(false)
                // With zero calls no spacer is needed. A null blockAllCalls falls into the else
                // branch and gets the 64 spacer.
                if (blockAllCalls != null && blockAllCalls!!.callsCount == 0) {
                    clearBottomMargins()
                } else {
                    setBottomMargin64dp()
                }
                showNavbar(true)
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                ivButtonErase?.setImageDrawable(requireContext().resources.getDrawable(R.drawable.ic_erase))
                //Затемнение заднего фона показываем только при пустом поле номера
                val number = etNumber?.text
                showBlackout(number == null || number.isEmpty())
                contactsContainer?.let {
                    if (getVisible(it)) {
                        setBottomMargin432dp()
                    }
                }
                showNavbar(false)
            }
        }
        // Runs for every state, so the contacts permission block follows the collapsed or expanded
        // state with the current text.
        setPermissionContacts(etNumber?.text?.toString())
    }

    private fun initHistory() {
        // Each chip moves the pager to its HISTORY_LEVEL ordinal and highlights itself. The page
        // listener then highlights the chip again and scrolls the chip row to it.
        tvAllCalls?.setOnClickListener {
            pager?.currentItem = HISTORY_LEVEL.ALL.ordinal
            setActiveTab(tvAllCalls)
        }
        tvMissedCalls?.setOnClickListener {
            pager?.currentItem = HISTORY_LEVEL.MISSED.ordinal
            setActiveTab(tvMissedCalls)
        }
        tvDismissCalls?.setOnClickListener {
            pager?.currentItem = HISTORY_LEVEL.DECLINE.ordinal
            setActiveTab(tvDismissCalls)
        }
        tvIncomingCalls?.setOnClickListener {
            pager?.currentItem = HISTORY_LEVEL.INCOMING.ordinal
            setActiveTab(tvIncomingCalls)
        }
        tvOutgoingCalls?.setOnClickListener {
            pager?.currentItem = HISTORY_LEVEL.OUTGOING.ordinal
            setActiveTab(tvOutgoingCalls)
        }
        // A limit of 5 with five pages keeps every history fragment attached, so switching tabs
        // never recreates a block's view.
        pager?.offscreenPageLimit = 5
        pager?.setSwipeable(true)
        // getItem returns the already created block instances and asserts them with !!, so each
        // block must be non-null by the time the pager first asks for that position.
        pager?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return HISTORY_LEVEL.values().size
            }

            override fun getItem(position: Int): Fragment {
                // Positions are HISTORY_LEVEL ordinals. Anything not matched, including position
                // 4, returns the outgoing block.
                return (when (position) {
                    HISTORY_LEVEL.ALL.ordinal -> blockAllCalls
                    HISTORY_LEVEL.MISSED.ordinal -> blockMissedCalls
                    HISTORY_LEVEL.DECLINE.ordinal -> blockDeclineCalls
                    HISTORY_LEVEL.INCOMING.ordinal -> blockIncomingCalls
                    else -> blockOutgoingCalls
                })!!
            }

            // Titles by position, read by tabLayout through setupWithViewPager. Positions beyond 4
            // fall back to the base adapter's title.
            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "Все звонки"
                    1 -> "Пропущенные"
                    2 -> "Отклонённые"
                    3 -> "Входящие"
                    4 -> "Исходящие"
                    else -> super.getPageTitle(position)
                }
            }
        }
        // On selection, the matching chip is highlighted and the chip row is scrolled to that
        // chip's x and y. In edit mode every block is put into edit mode again and the spacers are
        // cleared. In view mode the 64 spacer is restored.
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (position == HISTORY_LEVEL.ALL.ordinal) {
                    setActiveTab(tvAllCalls)
                    callFilters?.scrollTo(tvAllCalls!!.x.toInt(), tvAllCalls!!.y.toInt())
                } else if (position == HISTORY_LEVEL.MISSED.ordinal) {
                    setActiveTab(tvMissedCalls)
                    callFilters?.scrollTo(tvMissedCalls!!.x.toInt(), tvMissedCalls!!.y.toInt())
                } else if (position == HISTORY_LEVEL.DECLINE.ordinal) {
                    setActiveTab(tvDismissCalls)
                    callFilters?.scrollTo(tvDismissCalls!!.x.toInt(), tvDismissCalls!!.y.toInt())
                } else if (position == HISTORY_LEVEL.INCOMING.ordinal) {
                    setActiveTab(tvIncomingCalls)
                    callFilters?.scrollTo(tvIncomingCalls!!.x.toInt(), tvIncomingCalls!!.y.toInt())
                } else if (position == HISTORY_LEVEL.OUTGOING.ordinal) {
                    setActiveTab(tvOutgoingCalls)
                    callFilters?.scrollTo(tvOutgoingCalls!!.x.toInt(), tvOutgoingCalls!!.y.toInt())
                }
                if (currentMode == HISTORY_MODE.EDIT) {
                    setEditModeBlocks()
                    clearBottomMargins()
                } else {
                    setBottomMargin64dp()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // A second tab strip bound to the same pager. Its activeIndex is what removeGagEmptyCalls,
        // showEditViewsIfNeeded and the edit-mode delete actions read as the current tab.
        // Finishing a tab switch refreshes the edit controls.
        blockTabs = BlockTabs(activity, view).apply {
            setTabs(
                R.string.history_tab_title_all,
                R.string.history_tab_title_missed,
                R.string.dismissed_number,
                R.string.incomming,
                R.string.outgoing_title
            )
            setPager(pager)
            initActiveIndex(defaultActiveTab.ordinal)
            setListener(object : NavigationTabStrip.OnTabStripSelectedIndexListener {
                override fun onStartTabSelected(title: String?, index: Int) {}
                override fun onEndTabSelected(title: String?, index: Int) {
                    showEditViewsIfNeeded()
                }
            })
        }
        // One callback object shared by all five blocks, so a click, check or delete on any tab
        // reaches the same handlers.
        val event: BlockCallsHistory.IClickResult = object : BlockCallsHistory.IClickResult {
            override fun itemInfo(msisdn: String?, contact: ContactData?, time: Long) {
                actionContactOpen(msisdn, contact, time)
            }

            // Any check on any tab switches the screen into edit mode. Unchecking down to zero
            // leaves edit mode on and only refreshes the controls.
            override fun itemCheck(checkedItemsCount: Int) {
                this@ScreenCallsOld.checkedItemsCount = checkedItemsCount
                if (checkedItemsCount > 0) {
                    setModeEdit()
                }
                showEditViewsIfNeeded()
            }

            override fun itemCall(msisdn: String?) {
                actionContactCall(msisdn)
            }

            // Deleted entries are removed from every tab so the five lists stay consistent.
            // Removal runs only when both the all and missed blocks exist, but the checks are
            // always cleared on all tabs.
            override fun itemsDeleted(contactsIds: List<EngineCallEntry>) {
                if (blockAllCalls != null && blockMissedCalls != null) {
                    blockAllCalls?.deleteItems(contactsIds)
                    blockMissedCalls?.deleteItems(contactsIds)
                    blockDeclineCalls?.deleteItems(contactsIds)
                    blockOutgoingCalls?.deleteItems(contactsIds)
                    blockIncomingCalls?.deleteItems(contactsIds)
                }
                blockAllCalls?.uncheckItems()
                blockMissedCalls?.uncheckItems()
                blockDeclineCalls?.uncheckItems()
                blockIncomingCalls?.uncheckItems()
                blockOutgoingCalls?.uncheckItems()
            }
        }
        // Only the all-calls block is given this screen as its empty-history handler. It alone
        // triggers setGagEmptyCalls and removeGagEmptyCalls.
        blockAllCalls = BlockCallsHistory().apply {
            setTaskResult(event)
            setHandlerForEmptyCalls(this@ScreenCallsOld)
        }
        blockMissedCalls = BlockCallsHistory().apply {
            setTaskResult(event)
            setMissedCallsHistory()
        }
        blockDeclineCalls = BlockCallsHistory().apply {
            setTaskResult(event)
            setDeclinedCallsHistory()
        }
        blockIncomingCalls = BlockCallsHistory()
        blockIncomingCalls!!.setTaskResult(event)
        blockIncomingCalls!!.setIncomingCallsHistory()
        blockOutgoingCalls = BlockCallsHistory()
        blockOutgoingCalls!!.setTaskResult(event)
        blockOutgoingCalls!!.setOutgoingCallsHistory()
        // Cleared first so that running initHistory again does not leave duplicate blocks in the
        // list.
        callBlocks.clear()
        callBlocks.add(blockAllCalls!!)
        callBlocks.add(blockMissedCalls!!)
        callBlocks.add(blockDeclineCalls!!)
        callBlocks.add(blockIncomingCalls!!)
        callBlocks.add(blockOutgoingCalls!!)
        // The returned list is bound right away with update=false, so setHistory replaces content.
        // Any list delivered to the callback is bound with update=true, so updateHistory is used.
        val history: List<CallHistoryModel>? = HelperCallHistory.get { list: List<CallHistoryModel>? ->
            bindHistory(
                list,
                true
            )
        }
        bindHistory(history, false)
        // Runs after the pager adapter is set, so the tab layout can read its count and titles.
        initTabLayout()
    }

    private var callFilters: HorizontalScrollView? = null
    /**
     * setupWithViewPager builds the tabs from the pager adapter's getPageTitle and keeps tabs and
     * pages in sync.
     */
    private fun initTabLayout() {
        tabLayout?.setupWithViewPager(pager)
    }

    private fun initContacts() {
        // Contacts start hidden. onNumberChangedUpdateContacts shows them once a number is typed.
        contactsContainer?.visibility = View.GONE
        // Snapshot of the phone contacts used to build list items. refreshContacts reads it again
        // before rebuilding.
        allContacts = ContactManager.getContacts()

        if (allContacts == null || allContacts!!.isEmpty()) {
            addPhoneToAvailable?.visibility = View.GONE
        } else {
            addPhoneToAvailable?.visibility = View.GONE
        }
        // getNumber() is asserted non-null, so this menu must be clickable only while text is
        // typed. setAddContactMenu shows it only when at least MIN_PHONE_SIZE characters are
        // present.
        addContactMenu?.setOnClickListener { view: View? ->
            actionContactNew(
                getNumber()!!
            )
        }
        if (allowContactsPermission != null) {
            // The allow button inside the permission block asks for contacts permission.
            val allowButton = allowContactsPermission!!.findViewById<View>(com.mts.talker.R.id.button_allow)
            allowButton?.setOnClickListener { HelperPermissions.requestReadWriteContactsPermission(activity) }
        }
        // Builds the contacts adapter from the snapshot. onActivityResume builds it again on every
        // resume.
        initSearchList(initContactsListItems())
    }

    /**
     * Must run after the view exists, because the lazy search blocks and rootConstraintSet call
     * requireView. The snapshot is taken before any search changes the constraints, so the
     * trailing search callback can restore the original layout.
     */
    fun initOtherViews() {
        blockFavouriteUsers.init()
        blockCallSearch.init()
        blockContactsSearch.init()
        rootConstraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.search_result_container))
        allowContactsButton?.setOnClickListener { HelperPermissions.requestReadWriteContactsPermission(activity) }
        // A long tap on the account bar runs the profile action and then refreshes the whole
        // screen.
        setOnAccountChooseAction {
            onProfileLongTap(activity) { updateViews() }
        }
    }

    /**
     * With microphone and phone permissions, the dialer is shown, the SMS controls follow
     * ControllerAuth.isSupportSms, and onNumberChanged re-applies number-dependent state. Without
     * them, one permission block is shown and the dialer, history and contacts are hidden. In both
     * cases the edit menu and the merged history are updated afterwards.
     */
    private fun updateViews() {
        if (checkPermissions()) {
            blockMicroPermission?.visibility = View.GONE
            blockPhonePermission?.visibility = View.GONE
            dialerContainer?.visibility = View.VISIBLE
            if (ControllerAuth.isSupportSms()) {
                callMarginRight?.visibility = View.VISIBLE
                buttonSMSContainer?.visibility = View.VISIBLE
                buttonSMS?.visibility = View.VISIBLE
            } else {
                callMarginRight?.visibility = View.GONE
                buttonSMSContainer?.visibility = View.GONE
                buttonSMS?.visibility = View.GONE
            }
            onNumberChanged(getNumber())
        } else {
            // checkPermissions failed while phone permission is present, so microphone is the one
            // missing and its block is shown. When phone is missing, its block takes priority.
            if (HelperPermissions.hasPhonePermission(context)) {
                blockMicroPermission?.visibility = View.VISIBLE
                blockPhonePermission?.visibility = View.GONE
            } else {
                blockPhonePermission?.visibility = View.VISIBLE
                blockMicroPermission?.visibility = View.GONE
            }
            dialerContainer?.visibility = View.GONE
            historyContainer?.visibility = View.GONE
            contactsContainer?.visibility = View.GONE
        }
        // The menu needs both permissions and blockAllCalls?.callsCount != 0. A null blockAllCalls
        // gives null != 0, which is true, so this check alone does not hide the menu.
        editMenuView?.let {
            setVisible(
                it, (HelperPermissions.hasMicrophonePermission(context)
                        && HelperPermissions.hasPhonePermission(context)
                        && blockAllCalls?.callsCount != 0)
            )
        }
        // Unlike initHistory, both the returned list and the callback list go through
        // updateHistory, which merges into the existing tabs instead of replacing them.
        val calls: List<CallHistoryModel>? = HelperCallHistory.get { list: List<CallHistoryModel>? ->
            updateHistory(
                list,
                true
            )
        }
        updateHistory(calls, false)
    }

    override fun onActivityResume(): Boolean {
        refreshAccountsBar()
        updateViews()
        // Runs even without permissions, where updateViews skips its own onNumberChanged call.
        onNumberChanged(getNumber())
        // Edit mode keeps the spacers cleared. In view mode, an expanded sheet with visible
        // contacts gets the 432 spacer, an empty all-calls list gets none, and everything else
        // gets the 64 spacer.
        if (currentMode == HISTORY_MODE.EDIT) {
            setEditModeBlocks()
            clearBottomMargins()
        } else {
            setModeView()
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
                && contactsContainer?.let { getVisible(it) } == true
            ) {
                setBottomMargin432dp()
            } else if (blockAllCalls != null && blockAllCalls!!.callsCount == 0) {
                clearBottomMargins()
            } else {
                setBottomMargin64dp()
            }
        }
        // Without contacts permission, the permission block is expanded to the contacts
        // container's height. contactsContainer is asserted non-null here.
        if (!HelperPermissions.hasContactsPermissions(activity)) {
            UtilAnimation.expand(
                allowContactsPermission, contactsContainer!!.height
            )
        } else {
            UtilAnimation.collapse(allowContactsPermission)
        }
        // Rebuilding on every resume picks up contacts added or edited in other screens, and also
        // contacts permission granted there.
        initSearchList(initContactsListItems())
        // Returning from a call placed from this screen collapses the dialer and clears the number
        // once. The flag is reset first so later resumes keep the text.
        if (isInitiateCall) {
            isInitiateCall = false
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            clearNumber()
        }
        return super.onActivityResume()
    }

    /**
     * Back leaves edit mode first, unchecking everything. Next it collapses the dialer or clears
     * the typed number. Only when none of these applies does the base screen handle it.
     */
    override fun onActivityBack(): Boolean {
        if (currentMode == HISTORY_MODE.EDIT) {
            uncheckAll()
            closeEditMode()
            return true
        }
        if (handleKeyboardState()) return true
        return super.onActivityBack()
    }

    /**
     * Returns true when back was consumed. Expanded collapses the sheet. Collapsed with non-blank
     * text clears the text. Collapsed with blank text, or dragging, settling or a null behaviour,
     * returns false.
     */
    private fun handleKeyboardState(): Boolean {
        when (bottomSheetBehavior?.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                return true
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                when {
                    etNumber != null && etNumber!!.text.isNotBlank() -> {
                        // Clearing through setText(null) fires the text watcher, so
                        // onNumberChanged switches the screen back to history.
                        etNumber!!.setText(null)
                        return true
                    }

                    else -> {
                        return false
                    }
                }
            }

            else -> {}
        }
        return false
    }

    /**
     * Every show returns to view mode and refreshes the screen. Contacts and history are reloaded
     * only when microphone and phone permissions are granted.
     */
    override fun onScreenShow() {
        super.onScreenShow()
        refreshAccountsBar()
        setModeView()
        updateViews()
        if (checkPermissions()) {
            refreshContacts()
        }
    }

    override fun onDestroyView() {
        destroyAccountBar()
        super.onDestroyView()
    }

    override fun onActivityRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ): Boolean {
        // For the microphone or phone request codes, the matching block is hidden at once.
        // updateViews then recomputes and may show the other block if that permission is still
        // missing.
        if (requestCode == HelperPermissions.RESULT_MICRO) {
            blockMicroPermission.visibility = View.GONE
            updateViews()
        }
        if (requestCode == HelperPermissions.RESULT_PHONE) {
            blockPhonePermission.visibility = View.GONE
            updateViews()
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // если необходимо как то реагировать на обновление контактов
    override fun refreshContacts() {
        // History is reloaded at once, while the contact list rebuild goes through delayHelper and
        // onto the UI thread. Items are rebuilt from allContacts, which is read again from
        // ContactManager first. The current number is then applied as the filter
        // again.
        HelperCallHistory.get { list: List<CallHistoryModel>? -> updateHistory(list, true) }
        delayHelper.invokeWaitThenInvokeLast({
            activity?.runOnUiThread {
                // Nothing is rebuilt until initSearchList has created itemAdapter.
                if (itemAdapter != null) {
                    allContacts = ContactManager.getContacts()
                    // Removing from 0 with the current size empties the adapter. A null item list
                    // gives a count of 0, so the call removes nothing.
                    itemAdapter?.removeRange(
                        0,
                        if (itemAdapter?.itemList != null) itemAdapter!!.itemList.size() else 0
                    )
                    itemAdapter?.add(initContactsListItems())
                    // Re-applying the typed number keeps the rebuilt list showing only matching
                    // contacts instead of all of them.
                    itemAdapter?.filter(getNumber())
                    fastAdapter?.notifyAdapterDataSetChanged()
                }
            }
        })
    }

    // IHandlerForEmptyCalls
    override fun setGagEmptyCalls() {
        // Called by blockAllCalls when the history is empty. The chips are hidden, swiping is
        // disabled, the pager is forced to ALL, the edit menu is hidden and the spacers are
        // cleared.
        callFilters?.let { setVisible((it), false) }
        pager?.setSwipeable(false)
        pager?.currentItem = HISTORY_LEVEL.ALL.ordinal
        editMenuView?.let { setVisible(it, false) }
        clearBottomMargins()
    }

    /**
     * Restores the chips and swiping. The edit menu is shown only if the active tab has calls and
     * no number is typed. For example, MISSED with 3 calls and an empty field shows it; the same
     * tab with "12" typed hides it.
     */
    override fun removeGagEmptyCalls() {
        callFilters?.let { setVisible(it, true) }
        pager?.setSwipeable(true)
        val currentTab = blockTabs?.activeIndex
        var calls = 0
        // An index of -1 (PAGER_INIT_INDEX), before any tab has been chosen, counts as ALL. A null
        // BlockTabs or any other index leaves calls at 0, which hides the menu.
        if (currentTab == PAGER_INIT_INDEX || currentTab == HISTORY_LEVEL.ALL.ordinal) {
            if (blockAllCalls != null) {
                calls = blockAllCalls!!.callsCount
            }
        } else if (currentTab == HISTORY_LEVEL.MISSED.ordinal) {
            if (blockMissedCalls != null) {
                calls = blockMissedCalls!!.callsCount
            }
        } else if (currentTab == HISTORY_LEVEL.DECLINE.ordinal) {
            if (blockDeclineCalls != null) {
                calls = blockDeclineCalls!!.callsCount
            }
        } else if (currentTab == HISTORY_LEVEL.INCOMING.ordinal) {
            if (blockIncomingCalls != null) {
                calls = blockIncomingCalls!!.callsCount
            }
        } else if (currentTab == HISTORY_LEVEL.OUTGOING.ordinal) {
            if (blockOutgoingCalls != null) {
                calls = blockOutgoingCalls!!.callsCount
            }
        }
        val finalCalls = calls
        editMenuView?.let { setVisible(it, finalCalls > 0 && getNumber().isNullOrEmpty()) }
    }

    /**
     * Both microphone and phone permissions. The dialer, the call button and contact refresh
     * depend on this check.
     */
    private fun checkPermissions(): Boolean {
        return HelperPermissions.hasMicrophonePermission(activity)
                && HelperPermissions.hasPhonePermission(activity)
    }

    /**
     * Exactly one of three spacer states is kept: margin64 only, margin432 only, or neither. This
     * one also hides blackoutMargin.
     */
    private fun setBottomMargin64dp() {
        blackoutMargin?.let { setVisible((it), false) }
        margin432?.visibility = View.GONE
        margin64?.visibility = View.VISIBLE
    }

    private fun setBottomMargin432dp() {
        // blackoutMargin copies the blackout's visibility, so both are shown or hidden together
        // while the 432 spacer is up.
        if (blackout?.let { getVisible(it) } == true) {
            blackoutMargin?.let { setVisible((it), true) }
        } else {
            blackoutMargin?.let { setVisible((it), false) }
        }
        // The 432 spacer is given the dark background colour before it becomes visible.
        margin432?.setBackgroundColor(activity.resources.getColor(R.color.main_dark_bg))
        margin432?.visibility = View.VISIBLE
        margin64?.visibility = View.GONE
    }

    private fun clearBottomMargins() {
        blackoutMargin?.let { setVisible((it), false) }
        margin432?.visibility = View.GONE
        margin64?.visibility = View.GONE
    }

    private fun showContactsScreen() {
        // The contact list gets the 432 spacer under an expanded dialer and the 64 spacer
        // otherwise. The history view is hidden.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            setBottomMargin432dp()
        } else {
            setBottomMargin64dp()
        }
        contactsContainer?.visibility = View.VISIBLE
        historyContainer?.visibility = View.GONE
    }

    private fun showHistoryScreen() {
        // History manages its own spacing, so both spacers are removed.
        clearBottomMargins()
        contactsContainer?.visibility = View.GONE
        historyContainer?.visibility = View.VISIBLE
    }

    /**
     * The icon is set right away instead of waiting for bottomSheetStateChanged, which sets it
     * again when the state settles.
     */
    private fun expandKeyBoard() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        ivButtonErase?.setImageDrawable(requireContext().resources.getDrawable(R.drawable.ic_erase))
    }

    private fun collapseKeyBoard() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        ivButtonErase?.setImageDrawable(requireContext().resources.getDrawable(R.drawable.ic_cancel))
    }

    /**
     * An empty field becomes null, so callers only test for null to mean no number.
     */
    private fun getNumber(): String? {
        val number = etNumber?.text.toString()
        return if (number.isNotEmpty()) number else null
    }

    /**
     * The cursor is moved to the end of the new text; null or empty puts it at 0. setText triggers
     * the text watcher.
     */
    private fun setNumber(number: String?) {
        etNumber?.setText(number)
        etNumber?.setSelection(if (number != null && number.isNotEmpty()) number.length else 0)
    }

    private fun clearNumber() {
        setNumber(null)
    }

    /**
     * Inserts at the cursor. Example: "1234" with the cursor at 2 and key "5" gives "12" + "5" +
     * "34" = "12534", cursor 3. An empty field yields just the key with the cursor at 1.
     */
    private fun addNumberKey(key: String) {
        var number = getNumber()
        val selection = etNumber?.selectionStart ?: 0
        number = if (number == null) {
            key
        } else {
            if (selection == number.length) {
                "$number$key"
            } else {
                val before = number.substring(0, selection)
                val after = number.substring(selection)
                before + key + after
            }
        }
        etNumber?.setText(number)
        etNumber?.setSelection(selection + 1)
    }

    /**
     * Deletes the character before the cursor. Example: "12534" with the cursor at 3 gives "12" +
     * "34" = "1234", cursor 2. With the cursor at the end, the last character is dropped. With the
     * cursor at 0, or an empty field, nothing happens.
     */
    private fun removeNumberKey() {
        val number = getNumber()
        if (number != null) {
            val selection = etNumber?.selectionStart ?: 0
            if (selection > 0) {
                val newNumber: String =
                    if (number.length == selection) {
                        number.substring(0, number.length - 1)
                    } else {
                        val before = number.substring(0, selection - 1)
                        val after = number.substring(selection)
                        before + after
                    }
                etNumber?.setText(newNumber)
                etNumber?.setSelection(selection - 1)
            }
        }
    }

    /**
     * Empty number: the navbar is shown without animation, the call button gets its empty
     * background, erase is hidden, the blackout follows the expanded state, and the edit controls
     * are recomputed. Non-empty number: active call button, erase shown, blackout off, animated
     * navbar hide, edit menu hidden. Both cases then update the contacts.
     */
    private fun onNumberChanged(number: String?) {
        if (number == null || number.isEmpty()) {
            showNavbar(true, false)
            buttonCall?.background =
                requireContext().resources.getDrawable(R.drawable.ripple_effect_new_call_empty)
            ivButtonErase?.let { setVisible((it), false) }
            showBlackout(bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
            showEditViewsIfNeeded()
        } else {
            buttonCall?.background =
                requireContext().resources.getDrawable(R.drawable.ripple_effect_new_call)
            ivButtonErase?.let { setVisible((it), true) }
            showBlackout(false)
            showNavbar(false)
            editMenuView?.let { setVisible((it), false) }
        }
        onNumberChangedUpdateContacts(number)
    }

    /**
     * Затемнение заднего фона при появлении клавиатуры
     * @param isShow - нужно ли показывать затемнение
     */
    private fun showBlackout(isShow: Boolean) {
        // While the blackout is shown, tapping it collapses the dialer. The listener is removed
        // when it is hidden, so the hidden view takes no clicks.
        blackout?.let { setVisible((it), isShow) }
        if (isShow) {
            blackout?.setOnClickListener { collapseKeyBoard() }
        } else {
            blackout?.setOnClickListener(null)
        }
    }

    /**
     * animate is nullable, and null counts as false, which sets visibility directly. The animated
     * path is dropped while another slide runs. It hides only when isHideNavbarNeeded holds; any
     * other call shows the bar. The end callbacks re-check the sheet and reverse the result if the
     * state changed meanwhile.
     */
    private fun showNavbar(isShow: Boolean, animate: Boolean? = true) {
        if (animate == true) {
            if (isAnimatingEditMode) return
            if (isHideNavbarNeeded(isShow)) {
                if (navigationBarContainer?.let { getVisible(it) } == true) {
                    isAnimatingEditMode = true
                    UtilAnimation.translateTopUp(
                        navigationBarContainer, navBarAnimationDuration
                    ) {
                        isAnimatingEditMode = false
                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            showNavbar(true)
                        }
                    }
                    // The contact list slide starts together with the navbar hide, and only when
                    // the bar was visible.
                    beautifulScrollContactsList()
                }
            } else {
                if (navigationBarContainer?.let { !getVisible(it) } == true) {
                    isAnimatingEditMode = true
                    UtilAnimation.translateTopDown(
                        navigationBarContainer, navBarAnimationDuration
                    ) {
                        isAnimatingEditMode = false
                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                            showNavbar(false)
                        }
                    }
                }
            }
        } else {
            navigationBarContainer?.let { setVisible(it, isShow) }
        }
    }

    /**
     * h is the screen height minus the keyboard container, navbar and bottom navigation. The row
     * count is increased by one when it is above 1. For example, 5 contacts give 6 × 32dp = 192dp,
     * compared with h. Only when the list fills h does the container slide up to navbar y − 43dp
     * and then back from top − 60dp.
     */
    private fun beautifulScrollContactsList() {
        //TODO Хардкод очень много. Возможно нужно что нибудь придумать
        val h =
            view.height - dialerKeyboardContainer!!.height - navigationBarContainer!!.height - bottomNavigation.view.height
        val topPadding = UtilsDisplay.dpToPx(requireContext(), 43).toFloat()
        val bottomPadding = UtilsDisplay.dpToPx(requireContext(), 60).toFloat()
        val itemHeight = UtilsDisplay.dpToPx(requireContext(), 32)
        var listHeight = itemAdapter!!.adapterItemCount
        if (listHeight > 1) listHeight += 1
        if (listHeight * itemHeight >= h) {
            // marginBottom is enlarged for the first slide and reset to WRAP_CONTENT when that
            // slide ends, before the second slide starts.
            marginBottom!!.layoutParams.height =
                requireContext().resources
                    .getDimensionPixelSize(R.dimen.behavior_peekHeight_380dp)
            UtilAnimation.translateTop(
                contactsContainer,
                0f,
                navigationBarContainer!!.y - topPadding,
                navBarAnimationDuration
            ) {
                marginBottom!!.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                UtilAnimation.translateTop(
                    contactsContainer, contactsContainer!!.top - bottomPadding, 0f, navBarAnimationDuration
                ) {
                    Unit
                }
                Unit
            }
        }
    }

    private fun isHideNavbarNeeded(isShow: Boolean): Boolean {
        // True only when hiding is requested and at least one character is typed. A null field or
        // null text counts as length 0.
        return (!isShow && etNumber?.text?.length ?: 0 > 0)
    }

    /**
     * Resets all five chips to the inactive style, then gives the passed one the active style.
     * Passing null leaves every chip inactive.
     */
    private fun setActiveTab(currentCalls: TextView?) {
        tvAllCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_white)
        tvAllCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.custom_color_swamp))
        tvMissedCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_white)
        tvMissedCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.custom_color_swamp))
        tvDismissCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_white)
        tvDismissCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.custom_color_swamp))
        tvIncomingCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_white)
        tvIncomingCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.custom_color_swamp))
        tvOutgoingCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_white)
        tvOutgoingCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.custom_color_swamp))
        currentCalls?.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_small_red)
        currentCalls?.setTextColor(ContextCompat.getColor(requireContext(), R.color.pure_white))
    }

    /**
     * Restores the main navbar: its icons and back callback are removed, the notification button
     * is shown and the container is re-enabled. It does not reset the blocks' mode; closeEditMode
     * does that.
     */
    private fun setModeView() {
        currentMode = HISTORY_MODE.VIEW
        navigationBar?.showMainContent()
        navigationBar?.setBackCallback(null)
        navigationBar?.setFirstIcon(0, null)
        navigationBar?.setSecondIcon(0, null)
        notificationView?.visibility = View.VISIBLE
        navigationBarView?.let { (it).enableContainer(true) }
        showEditViewsIfNeeded()
    }

    /**
     * Показываем или скрываем опции редактирования NavBar в зависимости от наличия звонков в текущей вкладке.
     */
    private fun showEditViewsIfNeeded() {
        // Only indexes 0–4 are handled. For any other activeIndex, or when BlockTabs is null,
        // visibility and checkedItemsCount are left unchanged, but the action label is still
        // refreshed.
        val currentTab = blockTabs?.activeIndex
        if (currentTab == HISTORY_LEVEL.ALL.ordinal
            || currentTab == HISTORY_LEVEL.MISSED.ordinal
            || currentTab == HISTORY_LEVEL.DECLINE.ordinal
            || currentTab == HISTORY_LEVEL.INCOMING.ordinal
            || currentTab == HISTORY_LEVEL.OUTGOING.ordinal
        ) {
            val calls =
                when (currentTab) {
                    HISTORY_LEVEL.ALL.ordinal -> blockAllCalls
                    HISTORY_LEVEL.MISSED.ordinal -> blockMissedCalls
                    HISTORY_LEVEL.DECLINE.ordinal -> blockDeclineCalls
                    HISTORY_LEVEL.INCOMING.ordinal -> blockIncomingCalls
                    else -> blockOutgoingCalls
                }
            // The edit action and the list menu are shown only when the active tab's block has at
            // least one call.
            val isVisible = calls != null && calls.callsCount > 0
            navigationBarEditMode?.actionTextView?.let { setVisible((it), isVisible) }
            editMenuView?.let { setVisible(it, isVisible) }
            // Resyncing the checked count to the active tab means switching tabs can change the
            // action from delete-checked to delete-all.
            checkedItemsCount = calls?.checkedItemsCount() ?: 0
        }
        updateNavigationBarEditModeActionText()
    }

    /**
     * Clears checks on every tab, not only the active one, since rows can be checked on several
     * tabs.
     */
    fun uncheckAll() {
        blockAllCalls?.uncheckItems()
        blockMissedCalls?.uncheckItems()
        blockDeclineCalls?.uncheckItems()
        blockIncomingCalls?.uncheckItems()
        blockOutgoingCalls?.uncheckItems()
    }

    /**
     * Every block gets mode 1 here, and closeEditMode puts them back to mode 0.
     */
    private fun setEditModeBlocks() {
        for (block in callBlocks) {
            block.setMode(1)
        }
        setModeEdit()
    }

    private fun updateNavigationBarEditModeActionText() {
        var string = ""
        val textView = navigationBarEditMode?.actionTextView
        // Any checked row gives the delete label; none gives the delete-all label.
        string = if (checkedItemsCount > 0) {
            getString(R.string.dialog_button_delete_text)
        } else {
            getString(R.string.nav_delete_all_button)
        }
        textView?.text = string
    }

    private fun setModeEdit() {
        // The guard makes repeat calls, such as one per checkbox tap, do nothing. Entering edit
        // mode disables the main navbar container, collapses the dialer, shows the edit bar in
        // place of the dialer keyboard and installs its handlers.
        if (currentMode != HISTORY_MODE.EDIT) {
            navigationBarView?.let { (it).enableContainer(false) }
            updateNavigationBarEditModeActionText()
            currentMode = HISTORY_MODE.EDIT
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            navigationBarEditMode?.let { editModeBar ->
                setVisible((editModeBar), true)
                dialerKeyboardContainer?.let { it -> setVisible(it, false) }
                editModeBar.onOkClick = {
                    uncheckAll()
                    closeEditMode()
                }
                // With checked rows, the dialog deletes the checked rows on the active tab. With
                // none, it clears that tab through checkAndClearItems. Button index 0 is the first
                // button added; any other index, such as cancel, does nothing. Both confirm paths
                // uncheck all tabs and leave edit mode.
                editModeBar.onActionClick = {
                    if (checkedItemsCount > 0) {
                        val listener =
                            BottomSheetButtonsDialog.ActionListener { buttonIndex ->
                                if (buttonIndex == 0) {
                                    // The active tab is read when the dialog button is pressed,
                                    // not when the dialog was opened.
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.ALL.ordinal) blockAllCalls?.deleteCheckedItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.MISSED.ordinal) blockMissedCalls?.deleteCheckedItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.DECLINE.ordinal) blockDeclineCalls?.deleteCheckedItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.INCOMING.ordinal) blockIncomingCalls?.deleteCheckedItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.OUTGOING.ordinal) blockOutgoingCalls?.deleteCheckedItems()
                                    uncheckAll()
                                    closeEditMode()
                                }
                            }

                        val bottomSheetDialog =
                            BottomSheetButtonsDialog.Builder(activity, listener)
                                .addButton(
                                    R.string.nav_delete_button,
                                    R.style.RegularTextStyle_NormalOrange_17
                                )
                                .addButton(R.string.cancel, R.style.MediumTextStyle_Black_17)
                                .build()
                        bottomSheetDialog.show()
                    } else {
                        val listener =
                            BottomSheetButtonsDialog.ActionListener { buttonIndex ->
                                if (buttonIndex == 0) {
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.ALL.ordinal) blockAllCalls?.checkAndClearItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.MISSED.ordinal) blockMissedCalls?.checkAndClearItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.DECLINE.ordinal) blockDeclineCalls?.checkAndClearItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.INCOMING.ordinal) blockIncomingCalls?.checkAndClearItems()
                                    if (blockTabs?.activeIndex == HISTORY_LEVEL.OUTGOING.ordinal) blockOutgoingCalls?.checkAndClearItems()
                                    uncheckAll()
                                    closeEditMode()
                                }
                            }

                        val bottomSheetDialog =
                            BottomSheetButtonsDialog.Builder(activity, listener)
                                .addButton(
                                    R.string.nav_delete_all_button,
                                    R.style.RegularTextStyle_NormalOrange_17
                                )
                                .addButton(R.string.cancel, R.style.MediumTextStyle_Black_17)
                                .build()
                        bottomSheetDialog.show()
                    }
                }
            }
        }
    }

    /**
     * Задаем списки звонков для всех вкладок
     * @param items список полученных звонков
     */
    private fun bindHistory(
        items: List<CallHistoryModel>?,
        update: Boolean
    ) {
        // Requires the all, missed and declined blocks. The incoming and outgoing blocks are
        // reached through safe calls only.
        if (blockAllCalls == null || blockMissedCalls == null || blockDeclineCalls == null) return
        //TODO Перенести часть работы в engine в метод getCallsHistory или в хелпер каких нибудь
        val ourItems = ArrayList<CallHistoryModel>()
        // Only entries whose ourMsisdn, with formatting removed, equals the signed-in number are
        // kept. Entries with a null ourMsisdn are dropped, and a null list yields empty tabs.
        if (items != null) {
            for (call in items) {
                if (call.ourMsisdn != null &&
                    ControllerAuth.getMsisdnClear() == UtilsFormatMsisdn.clearFormatting(call.ourMsisdn, true)
                ) {
                    ourItems.add(call)
                }
            }
        }
        // update=false replaces each tab through setHistory with an empty second list. update=true
        // goes through updateHistory with null.
        if (!update) {
            blockAllCalls?.setHistory(ourItems, emptyList())
            blockMissedCalls?.setHistory(getMissedCalls(ourItems), emptyList())
            blockDeclineCalls?.setHistory(getDeclinedCalls(ourItems), emptyList())
            blockIncomingCalls?.setHistory(getIncomingCalls(ourItems), emptyList())
            blockOutgoingCalls?.setHistory(getOutgoingCalls(ourItems), emptyList())
        } else {
            blockAllCalls?.updateHistory(ourItems, null)
            blockMissedCalls?.updateHistory(getMissedCalls(ourItems), null)
            blockDeclineCalls?.updateHistory(getDeclinedCalls(ourItems), null)
            blockIncomingCalls?.updateHistory(getIncomingCalls(ourItems), null)
            blockOutgoingCalls?.updateHistory(getOutgoingCalls(ourItems), null)
        }
    }

    private fun updateHistory(
        items: List<CallHistoryModel>?,
        update: Boolean
    ) {
        // Filters the same way as bindHistory, but every tab is merged through updateHistoryMerge
        // whatever the flag says.
        if (blockAllCalls == null || blockMissedCalls == null || blockDeclineCalls == null) return
        //TODO Перенести часть работы в engine в метод getCallsHistory или в хелпер каких нибудь
        val ourItems = ArrayList<CallHistoryModel>()
        if (items != null) {
            for (call in items) {
                if (call.ourMsisdn != null &&
                    ControllerAuth.getMsisdnClear() == UtilsFormatMsisdn.clearFormatting(call.ourMsisdn, true)
                ) {
                    ourItems.add(call)
                }
            }
        }
        blockAllCalls?.updateHistoryMerge(ourItems)
        blockMissedCalls?.updateHistoryMerge(getMissedCalls(ourItems))
        blockDeclineCalls?.updateHistoryMerge(getDeclinedCalls(ourItems))
        blockIncomingCalls?.updateHistoryMerge(getIncomingCalls(ourItems))
        blockOutgoingCalls?.updateHistoryMerge(getOutgoingCalls(ourItems))
    }

    /**
     * Событие по которому открываем информацию о записи кликнутого контакта
     *
     * @param msisdn  - номер
     * @param contact - данные по контакту
     * @param time - время звонка
     */
    private fun actionContactOpen(
        msisdn: String?,
        contact: ContactData?,
        time: Long
    ) {
        // Opens the call details screen with only the number and call time.
        showScreen(
            CallInfoFragment.getInstance(
                msisdn,
                time
            )
        )
    }

    /**
     * Событие по которому создаём новый контакт с нашим номером по клику
     *
     * @param msisdn - номер
     */
    private fun actionContactNew(msisdn: String?) {
        // Without contacts permission, it either requests permission again or shows an explanation
        // dialog, depending on needAskContactsPermission. With permission, it offers creating a
        // new contact or adding the number to an existing one. Both paths leave edit mode before
        // opening the next screen.
        if (!HelperPermissions.hasContactsPermissions(activity)) {
            if (HelperPermissions.needAskContactsPermission(activity)) {
                HelperPermissions.requestReadWriteContactsPermission(activity)
            } else {
                DialogContactPermission(activity).show()
            }
        } else {
            val dialogNewContact = DialogNewContact(activity)
            dialogNewContact.onNewContactClick = {
                val editContact =
                    ScreenEditContact()
                closeEditMode()
                editContact.createNewWithNumber(PhoneNumber(activity, msisdn, 2))
                showScreen(editContact)
            }
            dialogNewContact.onAddToOldContactClick = {
                val contactChooser =
                    ScreenContactChooser()
                closeEditMode()
                contactChooser.setNewPhone(UtilFormatMsisdn.formatFullMsisdn(msisdn))
                showScreen(contactChooser)
            }
            dialogNewContact.show(childFragmentManager)
        }
    }

    private fun closeEditMode() {
        // setModeView resets the navbar and the mode first. Then the blocks return to mode 0, the
        // edit bar is hidden and the dialer keyboard is shown again.
        setModeView()
        for (block in callBlocks) {
            block.setMode(0)
        }
        navigationBarEditMode?.let {
            setVisible((it), false)
        }
        dialerKeyboardContainer?.let { setVisible((it), true) }
    }

    /**
     * Событие по которому открываем экран исходящего звонка
     *
     * @param msisdn - номер
     */
    private fun actionContactCall(msisdn: String?) {
        // A null number only shows a toast. Otherwise the call screen opens and the dialer is
        // reset on the next resume.
        if (msisdn != null) {
            Engine.openScreenCallOutgoing(activity, msisdn)
            isInitiateCall = true
        } else {
            toast(R.string.error_contact_msisdn_absent)
        }
    }

    /**
     * Фильтрация списка звонков по статусу
     *
     * @param calls - полный список
     * @return только пропущенные звонки
     */
    private fun getMissedCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        val filteredList = ArrayList<CallHistoryModel>()
        if (calls != null) {
            for (call in calls) {
                if (call.callEntry.isMissed()) {
                    filteredList.add(call)
                }
            }
        }
        return filteredList
    }

    /**
     * Keeps the entries whose callEntry reports isDeclined; a null list gives an empty result.
     */
    private fun getDeclinedCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        val filteredList = ArrayList<CallHistoryModel>()
        if (calls != null) {
            for (call in calls) {
                if (call.callEntry.isDeclined()) {
                    filteredList.add(call)
                }
            }
        }
        return filteredList
    }

    /**
     * Incoming excludes entries that are also missed or declined, so an incoming missed call
     * appears under MISSED and not here.
     */
    private fun getIncomingCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        val filteredList = ArrayList<CallHistoryModel>()
        if (calls != null) {
            for (call in calls) {
                if (call.callEntry.isIncoming() &&
                    !call.callEntry.isDeclined() &&
                    !call.callEntry.isMissed()
                ) {
                    filteredList.add(call)
                }
            }
        }
        return filteredList
    }

    /**
     * Keeps every outgoing entry with no further exclusion. The ALL tab gets the unfiltered list
     * instead.
     */
    private fun getOutgoingCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        val filteredList = ArrayList<CallHistoryModel>()
        if (calls != null) {
            for (call in calls) {
                if (call.callEntry.isOutgoing()) {
                    filteredList.add(call)
                }
            }
        }
        return filteredList
    }

    private fun onNumberChangedUpdateContacts(number: String?) {
        // isHasNumber holds when the number is null or empty. In that case the list is hidden and
        // history is shown; otherwise contacts are shown.
        val isHasNumber = number == null || number.isEmpty()
        recyclerView?.visibility = if (isHasNumber) View.GONE else View.VISIBLE
        if (isHasNumber) {
            showHistoryScreen()
        } else {
            showContactsScreen()
        }
        // Filtering is routed through delayHelper rather than applied directly. The add-contact
        // menu and permission block are set right after.
        delayHelper.invokeWaitThenInvokeLast({ itemAdapter?.filter(number) })
        setAddContactMenu(number)
        setPermissionContacts(number)
    }

    /**
     * Иницилизируем RecyclerView контактов из телефона.
     * @param contactDealerItems - контакты из адресной книги
     */
    private fun initSearchList(contactDealerItems: List<ContactDealerItem>) {
        // Each call creates a new layout manager and new adapters, replacing whatever the recycler
        // was showing.
        layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager
        itemAdapter = ItemAdapter<ContactDealerItem>()
        // An item passes when searchNumber finds a phone for the constraint. An empty constraint
        // turns into "", which every phone string contains, so every contact with at least one
        // phone passes.
        itemAdapter
            ?.itemFilter
            ?.withFilterPredicate { item, constraint ->
                searchNumber(
                    item.contact,
                    constraint.toString()
                ) != null
            }
        itemAdapter?.add(contactDealerItems)
        fastAdapter = FastAdapter.with(itemAdapter)
        fastAdapter?.withSelectable(true)
        recyclerView?.adapter = fastAdapter
    }

    /**
     * Иницилизируем и возвращаем короткую форму контакта для вывода в списке телефонной книги.
     * @return вернет список собранных контактов
     */
    protected fun initContactsListItems(): List<ContactDealerItem> {
        // Each item's phone selector and click handler call getNumber() when they run, not when
        // the item is built, so they always use the current text.
        val items: MutableList<ContactDealerItem> = ArrayList()
        allContacts?.let { contactList ->
            if (contactList.isNotEmpty()) {
                for (contact in contactList) {
                    items.add(
                        ContactDealerItem(contact)
                            .withPhoneNumberSelector { contactData ->
                                searchNumber(
                                    contactData,
                                    getNumber()
                                )
                            }
                            .withClickItem { v: View? ->
                                // кликнули на номер телефона - подставляем его в поле набора
                                val numberResult =
                                    searchNumber(contact, getNumber())
                                // A click puts the matching phone, with formatting removed, into
                                // the field. The text watcher then refilters the list and updates
                                // the screen.
                                if (numberResult != null) {
                                    val number = numberResult.mainData
                                    val clearNumber =
                                        UtilFormatMsisdn.clearFormatting(number, false, true)
                                    setNumber(clearNumber)
                                }
                            }
                    )
                }
            }
        }
        return items
    }

    /**
     * Пытаемся найти текущий номер в контакте телефонной книге.
     *
     * @param contact    - контакт, в котором ищем
     * @param numberPart - номер, который ищем
     * @return объект с номером телефона контакта
     */
    private fun searchNumber(contact: ContactData, numberPart: String?): PhoneNumber? {
        // Returns the first matching phone in list order. Example: "+7912" becomes "7912" and
        // matches any phone whose cleared form contains it. "8912" also gives "7912", which
        // matches a cleared phone starting with it. A null part or a contact without phones
        // returns null.
        if (numberPart != null && contact.phoneList != null && contact.phoneList.size > 0) {
            val number = numberPart.replace("+", "")
            var eight: String? = null
            if (number.startsWith("8")) {
                eight = number.replaceFirst("8".toRegex(), "7")
            }
            for (phoneNumber in contact.phoneList) {
                val formatNumber = UtilFormatMsisdn.clearFormatting(phoneNumber.mainData, true)
                if (eight != null && formatNumber.startsWith(eight)) {
                    return phoneNumber
                }
                if (formatNumber.contains(number)) {
                    return phoneNumber
                }
            }
        }
        return null
    }

    /**
     * Настраиваем условия отображения блока запроса доступа к телефонной контакт.
     * @param constraint - цифры набранные пользователем.
     */
    private fun setPermissionContacts(constraint: String?) {
        // Runs 200 ms later through the view's handler, using the constraint captured at call
        // time. The block expands only when the condition holds and the sheet is collapsed. The
        // allow button follows the condition alone.
        view.postDelayed({
            val number: String? = constraint
            if (isShowPermissionViews(number)) {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    UtilAnimation.expand(
                        allowContactsPermission, contactsContainer!!.height
                    )
                } else {
                    UtilAnimation.collapse(allowContactsPermission)
                }
            } else {
                UtilAnimation.collapse(allowContactsPermission)
            }
            if (isShowPermissionViews(number)) {
                screenCalls?.setBackgroundColor(requireContext().resources.getColor(R.color.main_dark_bg))
                allowContactsButton?.let { setVisible((it), true) }
            } else {
                allowContactsButton?.let {  setVisible((it), false)  }
            }
        }, 200)
    }

    /**
     * Проверяет условия показа блока запроса доступа к номеро телефона.
     *
     * @param constraint цифры набранные пользователем.
     * @return {@code true} - необходимо показать, {@code false} - убрать.
     */
    private fun isShowPermissionViews(constraint: String?): Boolean {
        // Shows only for non-empty, non-blank text while contacts permission is missing. An empty
        // field never shows the permission block.
        return constraint != null && constraint.isNotEmpty() &&
                UtilText.isNotBlank(constraint) && !HelperPermissions.hasContactsPermissions(activity)
    }

    /**
     * Устанавливаем или скрываем блок добавления нового контакта.
     *
     * @param filterCharSequence цифры набранные пользователем.
     */
    private fun setAddContactMenu(filterCharSequence: String?) {
        // Runs only with contacts permission. For example, "123" with no rows attached to the
        // recycler shows the menu and sets the sheet peek height to 106dp. "12", or any visible
        // row, hides it and sets the peek height to 64dp.
        if (HelperPermissions.hasContactsPermissions(activity)) {
            if (context != null) {
                // childCount counts the rows currently attached to the RecyclerView.
                if (recyclerView != null && recyclerView!!.childCount == 0 && filterCharSequence != null && filterCharSequence.length >= MIN_PHONE_SIZE) {
                    if (context != null && requireContext().resources != null) {
                        screenCalls?.setBackgroundColor(requireContext().resources.getColor(R.color.main_dark_bg))
                        setVisible(addContactMenu!!, true)
                        bottomSheetBehavior?.peekHeight =
                            UtilsDisplay.dpToPx(
                                requireContext(),
                                106
                            )
                    }
                } else {
                    if (context != null && requireContext().resources != null) {
                        screenCalls?.setBackgroundColor(requireContext().resources.getColor(R.color.main_dark_bg))
                        setVisible(addContactMenu!!, false)
                        bottomSheetBehavior?.peekHeight =
                            UtilsDisplay.dpToPx(
                                requireContext(),
                                64
                            )
                    }
                }
            }
        }
    }
}
