/*
 * Runs the calls screen: a five-tab pager of call history, a dialer in a bottom sheet, a search
 * bar over calls and contacts, and an edit mode for deleting calls. History arrives through
 * bindHistory, which keeps only entries for the signed-in number, splits them into the per-tab
 * lists and attaches recorded call ids loaded on an io thread. Edit mode is held in currentMode;
 * setModeEdit and closeEditMode switch the tabs, dialer and navigation bar between the two
 * layouts, and every history block follows through setMode. Dialer state lives in the number field
 * itself, and the call button's tag is used as its enabled or disabled flag. Many members look
 * views up through requireView, so they may only run while the fragment has a view.
 */
package ru.telvolin.connect.screens

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.views.widgets.CustomViewPager
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.blocks.BlockCallsHistory
import ru.telvolin.connect.blocks.BlockDialerKeyboard
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockNavigationBarEditMode
import ru.telvolin.connect.blocks.BlockUserStatusShort
import ru.telvolin.connect.blocks.favouritesblock.FavouriteUsersBlock
import ru.telvolin.connect.blocks.searchcalls.SearchCallsBlock
import ru.telvolin.connect.blocks.searchcontacts.SearchContactsBlock
import ru.telvolin.connect.blocks.searchdialer.SearchDialerBlock
import ru.telvolin.connect.dialogfragments.alertbottomsheet.AlertBottomSheetDialog
import ru.telvolin.connect.dialogfragments.choosecontacttarget.ChooseContactTargettBottomSheetDialog
import ru.telvolin.connect.dialogfragments.permissionsisblocked.PermissionsIsBlockedDialog
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.engine.entities.EngineCallEntry
import ru.telvolin.connect.extensions.enableContainer
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperCallHistory
import ru.telvolin.connect.helpers.HelperCallHistoryNotifications
import ru.telvolin.connect.helpers.HelperNotifications
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.HintHelper
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerMessenger
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBar
import ru.telvolin.connect.screens.blocks.ScreenBlockNavigationBarAccounts
import ru.telvolin.connect.screens.blocks.ScreenBlockNotifications
import ru.telvolin.connect.screens.callinfo.CallInfoFragment
import ru.telvolin.connect.theme.themedview.ThemedTabLayout
import ru.telvolin.connect.utils.record.RecordInfoHelper
import ru.telvolin.connect.viewmodels.SharedViewModel
import theme.ThemedFrameLayout
import theme.ThemedImageView

class ScreenCalls :
    AScreenBottomNavigation(), ScreenBlockNavigationBarAccounts,
    ScreenBlockNotifications, IScreenContacts, BlockCallsHistory.IHandlerForEmptyCalls {

    /**
     * Holds the record-id lookups started by bindHistory; onDestroy disposes it so that no pending
     * lookup reaches the views after the screen is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    //region Constants
    enum class HISTORY_MODE {
        // currentMode starts as VIEW and becomes EDIT only in setModeEdit; closeEditMode returns
        // it to VIEW through setModeView.
        VIEW,
        EDIT
    }

    /**
     * Declared in the same order as callBlockList, so a pager position doubles as a tab index:
     * getPageTitle shows screenTitle, and onPageSelected maps the position back to a tab for
     * analytics.
     */
    enum class CallsTab(val screenTitle: String) {
        ALL("Все звонки"),
        MISSING("Пропущенные"),
        DECLINED("Отклонённые"),
        INBOUND("Входящие"),
        OUTBOUND("Исходящие")
    }

    /**
     * Only its size is used, as the pager page count and offscreen limit; its five values match
     * the five blocks in callBlockList.
     */
    enum class HISTORY_LEVEL {
        ALL,
        MISSED,
        DECLINE,
        INCOMING,
        OUTGOING
    }

    //endregion

    //region Blocks
    override var navigationBarView: View? = null

    /**
     * Set up by initNavigationBar; every use goes through a safe call, so screen logic does
     * nothing to the bar while it is null.
     */
    override var navigationBar: BlockNavigationBar? = null

    /**
     * Refreshed after an account is chosen in the accounts dialog, and released in onDestroy.
     */
    override var accountsBar: BlockUserStatusShort? = null

    /**
     * Builds the top bar: title, extra menu items, notification bubble, status bar colour, search
     * callbacks and the account-switch action. The search callbacks read rootConstraintSet, which
     * initOtherViews fills later in init.
     */
    private fun initNavBar() {
        initNavigationBar(activity, view, getString(R.string.navbar_title_calls))

        initExtraMenu()

        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            sharedViewModel.hasNotificationEventsLd?.observe(this, Observer { hasUnread ->
                setNotificationBubble(notificationBubleView, hasUnread ?: false)
            })
        }

        //статус бар
        HelperScreen(activity).setStatusBarColor()

        //Панель поисковой строки
        navigationBar?.setSearchMenu(
            {
                // Both searches always run, because + evaluates both sides. A non-zero total hides
                // favourites and the empty-results group. With zero hits, an empty query brings
                // favourites back and any other query shows empty-results. Example: "ann" with 0
                // calls and 2 contacts hides favourites; "zzz" with 0 and 0 shows empty-results.
                if(blockCallSearch.search(it) + blockContactsSearch.search(it) > 0) {
                    blockFavouriteUsers.hide()
                    requireView().findViewById<Group>(R.id.empty_results).visibility = GONE
                } else {
                    if(it.isNullOrEmpty()) {
                        blockFavouriteUsers.show()
                        requireView().findViewById<Group>(R.id.empty_results).visibility = GONE
                    } else {
                        blockFavouriteUsers.hide()
                        requireView().findViewById<Group>(R.id.empty_results).visibility = VISIBLE
                    }
                }
            },
            {
                // Runs when search opens: starts from the live constraints of the result
                // container, pins the wrapper's bottom to the parent, then animates the change.
                ConstraintSet().apply {
                    clone(requireView().findViewById<ConstraintLayout>(R.id.search_result_container))

                    changeConstraints(this)

                    // beginDelayedTransition must come before applyTo, so the transition captures
                    // the layout before the change and animates into the new one.
                    TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.search_result_container))

                    applyTo(requireView().findViewById(R.id.search_result_container))
                }
            },
            {
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.search_result_container))
                // Runs when search closes and restores the snapshot taken in initOtherViews, with
                // the same delayed-transition animation.
                rootConstraintSet.applyTo(requireView().findViewById(R.id.search_result_container))
            }
        )

        // After an account is picked, the accounts bar and the views are refreshed, so dialer
        // visibility and history follow the new account.
        setupSelectAccoutsDialog(activity) {
            accountsBar?.refresh()
            updateViews()
        }
    }
    //endregion




    private var isInitiateCall = false
    /**
     * Reset to false in onResume; it is never read anywhere in the code shown.
     */
    private var needOpenSearchView = false


    //region View
    private var notificationView: View? = null
    /**
     * Bubble view inside the notification menu item, found in initExtraMenu; initNavBar toggles it
     * from the unread-events LiveData.
     */
    private var notificationBubleView: View? = null

    //Вид, открывающий переход в режим редактирования
    var editMenuView: View? = null

    /**
     * Called from initNavBar, onResume and onReturnToScreen. Each call first removes the item at
     * index 1 from the left and right menus, then adds the edit and notification items again.
     */
    fun initExtraMenu() {
        navigationBar?.removeLeftMenuItem(1)
        navigationBar?.removeRightMenu(1)

        // Enter-edit button on the left. Its visibility follows whether the current tab's history
        // is empty, and it is updated from onResume, onPageSelected, bindHistory and updateViews.
        editMenuView = addMenuItemView(
            activity,
            R.drawable.ic_format_list_bulleted,
            R.dimen.d_margin_4dp,
            R.dimen.d_margin_4dp, {
                // The count is reset before entering edit mode, so the action label starts as
                // "delete all" until items get checked.
                checkedItemsCount = 0
                setEditModeBlocks()
            },
            ScreenBlockNavigationBar.MenuContainer.LEFT
        )

        // Right-side notification item: logs an analytics event for the calls tab, then hands the
        // bubble to the shared notification handler.
        notificationView =
            addMenuItemView(activity, R.drawable.ic_notification, R.dimen.d_margin_0dp, R.dimen.d_margin_16dp, {
                Event.vntCrossNotificationsClick(requireContext(), Event.BottomNavigationItem.CALLS)
                notificationBtnClicked(notificationBubleView)
            })
        // getMenuItemBuble is only called when the item was created, so the bubble stays null
        // otherwise.
        notificationView?.let {
            notificationBubleView = getMenuItemBuble(it)
        }
    }

    /**
     * Initialises the search and favourites blocks, then snapshots the result container's
     * constraints. The close-search callback in initNavBar restores that snapshot.
     */
    fun initOtherViews() {

        blockFavouriteUsers.init()
        blockCallSearch.init()
        blockContactsSearch.init()

        // The snapshot is taken after the blocks' init calls, so it includes whatever layout those
        // calls leave in the container.
        rootConstraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.search_result_container))

        // A long tap on the profile opens the profile action, and its callback refreshes the
        // views.
        setOnAccountChooseAction {
            onProfileLongTap(activity) {
                updateViews()
            }
        }

    }

    //Блоки списков истории звонков
    var blockAllCalls = BlockCallsHistory()
    /**
     * Each filtered block is configured at construction, before it is shown in the pager;
     * bindHistory later fills it with its own filtered list.
     */
    var blockMissedCalls: BlockCallsHistory = BlockCallsHistory().apply {
        this.setMissedCallsHistory()
    }
    var blockDeclineCalls: BlockCallsHistory = BlockCallsHistory().apply {
        this.setDeclinedCallsHistory()
    }
    var blockIncomingCalls: BlockCallsHistory = BlockCallsHistory().apply {
        this.setIncomingCallsHistory()
    }
    var blockOutgoingCalls: BlockCallsHistory = BlockCallsHistory().apply {
        this.setOutgoingCallsHistory()
    }

    //Блок избранных пользователей
    private val blockFavouriteUsers: FavouriteUsersBlock by lazy {
        // Every lazy block here uses requireView on first access, so the first access must happen
        // after the fragment's view exists.
        FavouriteUsersBlock(requireView() as ConstraintLayout)
    }

    //Блок поиска по истории звонков
    private val blockCallSearch: SearchCallsBlock by lazy {
        // Call and contact search share the same result container, and the search callback adds up
        // their result counts.
        SearchCallsBlock(requireView().findViewById<ConstraintLayout>(R.id.search_result_container), activity)
    }

    //Блок поиска по контактам
    private val blockContactsSearch: SearchContactsBlock by lazy {
        // Searches contacts in the same container as blockCallSearch.
        SearchContactsBlock(requireView().findViewById(R.id.search_result_container))
    }

    //Блок поиска в дайлере
    private val blockDialerSearch: SearchDialerBlock by lazy {
        // Searches as the user types in the dialer; onTextChanged feeds it the current number.
        SearchDialerBlock(requireView().findViewById(R.id.dialer_search_result))
    }

    //Исходные констрейнты контейнера выдачи результатов
    private val rootConstraintSet = ConstraintSet()

    //Блок режима редактирования
    private val navigationBarEditMode: BlockNavigationBarEditMode by lazy {
        // Edit-mode bar. Its action text and its OK and action handlers are set each time
        // setModeEdit switches from view mode.
        BlockNavigationBarEditMode(requireView().findViewById(R.id.block_navigation_bar_edit_mode))
    }

    //Поведение шторки
    private val bottomSheetBehavior: BottomSheetBehavior<*> by lazy {
        // Behaviour of the dialer bottom sheet. Its collapsed or expanded state drives
        // search-result visibility, the delete2 group and what the delete2 button does.
        BottomSheetBehavior.from(requireView().findViewById<LinearLayoutCompat>(R.id.dialer_keyboard_container))
    }
    //endregion

    var recordedUsers: List<String> = listOf()

    // Count of full history binds applied so far. A cached bind that started earlier is skipped.
    private var fullHistoryBinds = 0

    //region Mode
    private var currentMode: HISTORY_MODE = HISTORY_MODE.VIEW

    //Устанавливает режим просмотра (основной)
    private fun setModeView() {
        // Restores the view-mode layout. The pager's bottom padding is set back to the dialer's
        // peek height, so the last list rows stay above the collapsed dialer sheet.
        requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = VISIBLE
        requireView().findViewById<View>(R.id.tab_divider).visibility = VISIBLE
        currentMode = HISTORY_MODE.VIEW
        navigationBar?.showMainContent()
        navigationBar?.setBackCallback(null)
        navigationBar?.setFirstIcon(0, null)
        navigationBar?.setSecondIcon(0, null)
        notificationView?.visibility = VISIBLE
        navigationBarView?.enableContainer(true)
        // The left, top and right padding are read back unchanged, so only the bottom padding
        // changes.
        requireView().findViewById<CustomViewPager>(R.id.pager).setPadding(
            requireView().findViewById<CustomViewPager>(R.id.pager).paddingLeft,
            requireView().findViewById<CustomViewPager>(R.id.pager).paddingTop,
            requireView().findViewById<CustomViewPager>(R.id.pager).paddingRight,
            requireActivity().resources.getDimension(R.dimen.behavior_peekHeight_dialer).toInt()
        )
    }

    //Устанавливает режим редактирования
    private fun setModeEdit() {
        // The guard makes repeat calls harmless. itemCheck calls this on every check while already
        // in edit mode, and in that case nothing is rebuilt or re-registered.
        if (currentMode == HISTORY_MODE.VIEW) {

            // Bottom padding drops to 0 because the dialer container is hidden further down, so
            // the list can use the full height.
            requireView().findViewById<CustomViewPager>(R.id.pager).setPadding(
                requireView().findViewById<CustomViewPager>(R.id.pager).paddingLeft,
                requireView().findViewById<CustomViewPager>(R.id.pager).paddingTop,
                requireView().findViewById<CustomViewPager>(R.id.pager).paddingRight,
                0
            )

            // Disables the normal navigation bar container while the edit bar is shown.
            navigationBarView?.enableContainer(false)

            updateNavigationBarEditModeActionText()
            currentMode = HISTORY_MODE.EDIT
            requireView().findViewById<TabLayout>(R.id.tab_layout).visibility = GONE
            requireView().findViewById<View>(R.id.tab_divider).visibility = GONE

            requireView().findViewById<View>(R.id.navigation_bar_divider).visibility = VISIBLE
            navigationBarEditMode.setVisible(true)
            requireView().findViewById<LinearLayoutCompat>(R.id.dialer_keyboard_container).setVisible(false)

            // выход из режима редактирования
            navigationBarEditMode.onOkClick = {
                uncheckAll()
                closeEditMode()
            }

            // The action confirms before deleting. With checked items it offers to delete only
            // those, and with none it offers to clear the current tab.
            navigationBarEditMode.onActionClick = {
                if (checkedItemsCount > 0) {
                    AlertBottomSheetDialog.initAndShow(
                        childFragmentManager, null, "Удалить", "Отмена",
                        {
                            onDeleteCheckedConfirmed()
                        }, null
                    )
                } else {
                    AlertBottomSheetDialog.initAndShow(
                        childFragmentManager, null, "Удалить все", "Отмена",
                        {
                            onDeleteAllConfirmed()
                        }, null
                    )
                }
            }

        }
    }

    //Удаление отмеченных звонков
    private fun onDeleteCheckedConfirmed() {
        // Only the block of the current pager page acts. Deleted records reach the other tabs
        // through clickResult.itemsDeleted.
        callBlockList[requireView().findViewById<CustomViewPager>(R.id.pager).currentItem].deleteCheckedItems()
        closeEditMode()
    }

    //Удаление всех звонков
    private fun onDeleteAllConfirmed() {
        // Clears the current tab's block through checkAndClearItems, then leaves edit mode.
        callBlockList[requireView().findViewById<CustomViewPager>(R.id.pager).currentItem].checkAndClearItems()
        closeEditMode()
    }
    //endregion

    //region Init
    override fun getScreenLayoutId(): Int {
        return R.layout.screen_calls
    }



    /**
     * Shared callback handed to every history block in initHistory, which links the five tabs to
     * this screen.
     */
    private val clickResult =
        object : BlockCallsHistory.IClickResult {

            //Удалить
            override fun itemsDeleted(callRecords: List<EngineCallEntry>) {

                // Deletion in one tab is passed to all five blocks, so a call removed under Missed
                // also disappears from All. Everything is unchecked afterwards.
                callBlockList.forEach {
                    it.deleteItems(callRecords)
                }

                callBlockList.forEach {
                    it.uncheckItems()
                }
            }

            //Переход на инфо
            override fun itemInfo(msisdn: String, contact: ContactData?, callEntryId: Long) {
                // Edit mode is closed before the call-info screen is shown, so returning lands in
                // view mode.
                closeEditMode()
                actionContactOpen(
                    msisdn, contact, callEntryId
                )

            }

            // Forwards to actionContactCall.
            override fun itemCall(msisdn: String) {
                actionContactCall(msisdn)
            }

            //Изменение количества отмеченных звонков
            override fun itemCheck(itemsChecked: Int) {
                // The count comes from the block and drives the action label. A first check also
                // enters edit mode; setModeEdit ignores the call when edit mode is already on.
                checkedItemsCount = itemsChecked

                if (checkedItemsCount > 0) {
                    navigationBarEditMode.actionTextView.text = "Удалить"
                    setModeEdit()
                } else {
                    navigationBarEditMode.actionTextView.text = "Удалить все"
                }
            }
        }

    /**
     * Number of checked items reported by the blocks. It is reset to 0 when edit mode is entered
     * from the menu.
     */
    private var checkedItemsCount = 0

    /**
     * Clears the missed-call notification and stores the visit time before the base init. The
     * order after it matters: history must exist before updateViews reads callBlockList, and the
     * dialer listeners must be in place before updateViews re-sets the number text.
     */
    override fun init() {
        HelperNotifications.resetMissedCallsAndHideNotification()
        HelperCallHistoryNotifications.saveActiveProfileVisitDateNow()

        // Base-class init runs after the notification reset and before any of this screen's own
        // setup.
        super.init()
        initNavBar()
        initHistory()
        initDialer()
        initOtherViews()
        updateViews()
        // Shows the Bluetooth permission dialog with no follow-up action.
        HelperPermissions.showBluetoothPermissionDialogAndRun(activity, null)
    }

    /**
     * Empty handler: bindHistory calls this when a tab ends up empty, and nothing happens in this
     * screen.
     */
    override fun removeGagEmptyCalls() {

    }

    override fun setGagEmptyCalls() {

    }

    /**
     * Index order 0 to 4 is All, Missed, Declined, Incoming, Outgoing. bindHistory fills blocks by
     * these indexes, and the pager uses them as positions.
     */
    val callBlockList: List<BlockCallsHistory> by lazy {
        listOf(
            blockAllCalls,
            blockMissedCalls,
            blockDeclineCalls,
            blockIncomingCalls,
            blockOutgoingCalls
        )
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this). Observed in initNavBar only
     * when the virtual-number feature is on.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(this).get(SharedViewModel::class.java)
    }

    private val messageViewModel by lazy {
        ViewModelProviders.of(this).get(MessagesViewModel::class.java)
    }


    /**
     * Wires the dialer: keypad input, the number field watcher, search results, sheet callbacks,
     * and the delete, call, SMS and add-contact buttons.
     */
    private fun initDialer() {

        blockDialerSearch.init()
        // Picking a dialer search result puts its number, stripped of formatting, into the field
        // with the cursor at the end; the text watcher then runs again.
        blockDialerSearch.onItemClick = {
            val number = UtilFormatMsisdn.clearFormatting(it, true)
            requireView().findViewById<EditText>(R.id.number_edit).setText(
                number
            )
            requireView().findViewById<EditText>(R.id.number_edit).setSelection(number.length)
        }

        // Keypad presses come back as strings; null results are ignored and any other key is
        // inserted at the cursor through addNumberKey.
        BlockDialerKeyboard(findView(R.id.block_dialer_keyboard), ITaskResult<String> {
            if (it != null) {
                addNumberKey(it)
            }
        })

        // Wraps the number field in HintHelper.
        HintHelper(requireView().findViewById<EditText>(R.id.number_edit))
        // Phone input type with suggestions turned off.
        requireView().findViewById<EditText>(R.id.number_edit).inputType =
            InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Every edit to the number, from typing, keypad, delete or setText, passes through
        // onTextChanged. Only that hook does any work.
        requireView().findViewById<EditText>(R.id.number_edit).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Set only when the call button's tag actually changes, so the theme is reapplied
                // on a switch between enabled and disabled, not on every keystroke.
                var setRedColor = false
                // Empty number: the second delete group is hidden, the hint is shown and the call
                // button gets its disabled tag.
                if (getNumber().isNullOrEmpty()) {
                    requireView().findViewById<Group>(R.id.delete2_group).visibility = GONE
                    requireView().findViewById<EditText>(R.id.number_edit).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.hint).visibility =
                        VISIBLE

                    // Compares tags with the resource strings; the tag is the only record of
                    // whether the button is enabled.
                    if (requireView()
                            .findViewById<FrameLayout>(R.id.call_button).tag != requireActivity().getString(
                            R.string.tag_dialer_call_disable
                        )
                    ) {
                        setRedColor = true

                        requireView().findViewById<FrameLayout>(R.id.call_button).tag =
                            requireActivity().getString(R.string.tag_dialer_call_disable)

                        requireView().findViewById<ImageView>(R.id.call_button_ico).tag =
                            requireActivity().getString(R.string.tag_dialer_call_ico_disable)
                    }

                    // Collapsed with no number sets noSearchAlphaState to 0; an expanded sheet
                    // gets 0.8 even when the number is empty.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        blockDialerSearch.noSearchAlphaState = 0f
                    } else {
                        blockDialerSearch.noSearchAlphaState = 0.8f
                    }
                } else {
                    // Non-empty number: the button gets its enabled tag if it does not have it
                    // yet, the hint is hidden, and noSearchAlphaState is always 0.8.
                    if (requireView().findViewById<FrameLayout>(R.id.call_button).tag != requireActivity().getString(
                            R.string.tag_dialer_call_enable
                        )
                    ) {
                        setRedColor = true

                        requireView().findViewById<FrameLayout>(R.id.call_button).tag =
                            requireActivity().getString(R.string.tag_dialer_call_enable)

                        requireView().findViewById<ImageView>(R.id.call_button_ico).tag =
                            requireActivity().getString(R.string.tag_dialer_call_ico_enable)
                    }

                    requireView().findViewById<EditText>(R.id.number_edit).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.hint).visibility = GONE
                    blockDialerSearch.noSearchAlphaState = 0.8f
                }

                // The casts rely on the layout using the themed view classes for the button and
                // its icon. applyTheme presumably reads the new tag.
                if (setRedColor) {
                    (requireView().findViewById<FrameLayout>(R.id.call_button) as ThemedFrameLayout)
                        .applyTheme()
                    (requireView().findViewById<ImageView>(R.id.call_button_ico) as ThemedImageView)
                        .applyTheme()
                }
                // Runs on every change, including an empty number, which searches with null.
                blockDialerSearch.search(getNumber())
            }
        })

        // The add-to-contacts row appears only when the search finds nothing for a non-empty
        // number. Example: typing an unknown number with 0 results shows it, and clearing the
        // field hides it.
        blockDialerSearch.onItemCountChange = {
            if (it == 0 && getNumber().isNullOrEmpty().not()) {
                requireView().findViewById<ConstraintLayout>(R.id.add_to_contacts).visibility =
                    VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.add_to_contacts).visibility = GONE
            }

        }

        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset goes from 0 collapsed to 1 expanded, so the result background's alpha
            // moves from 0 to 0.6.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                requireView().findViewById<View>(R.id.dialer_search_result_bg)
                    .setAlpha((slideOffset * 0.6).toFloat())

                // Peek height in pixels, as a float from resources.
                val behaviorPeekHeightDialer =
                    requireActivity().resources.getDimension(R.dimen.behavior_peekHeight_dialer)

                // Bottom padding is (height minus peek) times offset plus peek minus 16dp.
                // Example: height 1000, peek 200, offset 0.5 gives 400 + 200 - 16dp in pixels. At
                // offset 1 the padding is the whole sheet height minus 16dp, so results stay above
                // the keypad.
                requireView().findViewById<FrameLayout>(R.id.dialer_search_result).setPadding(
                    0,
                    0,
                    0,
                    ((requireView().findViewById<LinearLayoutCompat>(
                        R.id.dialer_keyboard_container
                    ).height - behaviorPeekHeightDialer) * slideOffset).toInt() + behaviorPeekHeightDialer.toInt() - UtilDisplay.dpToPx(
                        16
                    )
                )

                println(
                    (requireView().findViewById<LinearLayoutCompat>(
                        R.id.dialer_keyboard_container
                    ).height - behaviorPeekHeightDialer * slideOffset).toInt() + behaviorPeekHeightDialer.toInt()
                )
            }

            // Reads the behaviour's current state rather than newState. The result list is hidden
            // only when the sheet is collapsed with no number; every other state change shows it
            // and logs a swipe-up event.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED && getNumber().isNullOrEmpty()) {
                    requireView().findViewById<FrameLayout>(R.id.dialer_search_result).setVisibility(View.GONE)
                } else {
                    Event.vntZvonkiDialerSwipeUp(requireContext())
                    requireView().findViewById<FrameLayout>(R.id.dialer_search_result).setVisibility(View.VISIBLE)
                }

                // delete2 is shown only when the sheet is collapsed with a number entered, which
                // keeps deletion available while the keypad is folded away.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED && getNumber().isNullOrEmpty()
                        .not()
                ) {
                    requireView().findViewById<Group>(R.id.delete2_group).visibility =
                        VISIBLE
                } else {
                    requireView().findViewById<Group>(R.id.delete2_group).visibility = GONE
                }
            }
        })

        // The main delete button removes one character before the cursor.
        requireView().findViewById<ImageView>(R.id.delete)
            .setOnClickListener { view ->
                removeNumberKey()
            }
        // When the sheet is collapsed, delete2 clears the whole number by firing delete's
        // long-click. Otherwise it removes one character.
        requireView().findViewById<ImageView>(R.id.delete2)
            .setOnClickListener { view ->
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    requireView().findViewById<ImageView>(R.id.delete).performLongClick()
                } else {
                    removeNumberKey()
                }
            }
        // A long press on either delete button clears the number, and returning true consumes the
        // long press.
        requireView().findViewById<ImageView>(R.id.delete)
            .setOnLongClickListener { v: View ->
                clearNumber()
                true
            }

        requireView().findViewById<ImageView>(R.id.delete2)
            .setOnLongClickListener {
                clearNumber()
                true
            }
        // Calls only when the tag is not the disabled one, that is, once a number has been
        // entered.
        requireView().findViewById<FrameLayout>(R.id.call_button)
            .setOnClickListener { view: View ->
                if (requireView().findViewById<FrameLayout>(R.id.call_button)
                        .tag != requireActivity().getString(R.string.tag_dialer_call_disable)
                ) {
                    Event.vntZvonkiDialerCallClick(requireContext())
                    actionContactCall(getNumber())
                }
            }

        // The SMS click handler is attached only with the virtual-number feature; updateViews
        // separately shows or hides the button by SMS support.
        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            requireView().findViewById<ImageView>(R.id.sms)
                .setOnClickListener { view: View ->
                    val number = getNumber()
                    // With no number an empty new chat is opened; otherwise the number is
                    // unformatted and the chat opens on top of the stack.
                    if (number.isNullOrEmpty()) {
                        //Открыть начало нового чата
                        ControllerMessenger.get().openNewChat()
                    } else {

                        //Убираем форматирование номера
                        val clearNumber = UtilsFormatMsisdn.clearFormatting(number, true)

                        ControllerMessenger.get().openChatWithStack(clearNumber)
                    }
                }
        }

        // Logs an analytics event and offers to save the typed number; getNumber returns null for
        // an empty field, so nothing happens then.
        requireView().findViewById<ConstraintLayout>(R.id.add_to_contacts)
            .setOnClickListener { v: View ->
                Event.vntZvonkiDialerAddContactClick(requireContext())
                val phone = getNumber()
                if (phone != null) {
                    actionContactNew(
                        phone
                    )
                }
            }

        // отобразить полноэкранную НВ
        val onDialerNumberEditClickAction = {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                // Tapping the field or hint only expands a collapsed sheet; in any other state
                // nothing happens.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        requireView().findViewById<TextView>(R.id.hint)
            .setOnClickListener { v: View? ->
                onDialerNumberEditClickAction()
            }
        requireView().findViewById<EditText>(R.id.number_edit)
            .setOnClickListener { v: View? ->
                onDialerNumberEditClickAction()
            }
    }



    /**
     * Returns to view mode: unchecks every block, restores the view layout, puts all blocks in
     * mode 0, hides the edit bar and shows the dialer again. It runs from onPause,
     * onReturnToScreen, back handling and after deletions, so it is called in view mode too.
     */
    internal fun closeEditMode()
    {
        // Every block is unchecked first.
        uncheckAll()
        setModeView()
        requireView().findViewById<View>(R.id.navigation_bar_divider).visibility = GONE

        // Mode 0 is the value used for view mode; setEditModeBlocks uses 1.
        callBlockList.forEach {
            it.setMode(0)
        }
        navigationBarEditMode.setVisible(false)
        // Brings back the dialer container that setModeEdit hid.
        requireView().findViewById<LinearLayoutCompat>(R.id.dialer_keyboard_container).setVisible(true)

    }

    /**
     * Coming back from another screen always drops edit mode and refreshes the history and dialer.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()

        initExtraMenu()
        closeEditMode()
        updateViews()

        // Puts the cursor at the end of any number still entered.
        getNumber()?.let { requireView().findViewById<EditText>(R.id.number_edit)?.setSelection(it.length) }
    }

    /**
     * Menu items are rebuilt, and the edit button follows whether the current tab's history is
     * empty.
     */
    override fun onResume() {
        super.onResume()

        initExtraMenu()

        // Cleared on every resume.
        needOpenSearchView = false

        // Null check on the pager lookup before reading currentItem.
        if (requireView().findViewById<CustomViewPager>(R.id.pager) != null) {
            // The current pager position indexes callBlockList directly, which is why the two
            // orders must match.
            if (callBlockList[requireView().findViewById<CustomViewPager>(R.id.pager).currentItem].isHistoryEmpty) {
                editMenuView?.visibility = GONE
            } else {
                editMenuView?.visibility = VISIBLE
            }

        }
    }

    /**
     * Links every block to clickResult and to this screen as its empty-calls handler, builds the
     * pager, then performs the first history bind and links the tabs.
     */
    private fun initHistory() {
        callBlockList.forEach {
            it.setTaskResult(clickResult)
            it.setHandlerForEmptyCalls(this)
        }

        // Offscreen limit of 5 keeps all five tab fragments alive, so bindHistory can update every
        // block whichever tab is shown.
        requireView().findViewById<CustomViewPager>(R.id.pager).offscreenPageLimit = HISTORY_LEVEL.values().size
        requireView().findViewById<CustomViewPager>(R.id.pager).setSwipeable(true)
        // FragmentPagerAdapter on childFragmentManager. Its pages are the block instances held by
        // this screen, not fragments created on demand.
        requireView().findViewById<CustomViewPager>(R.id.pager).adapter = object :
            FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int {
                return HISTORY_LEVEL.values().size
            }

            override fun getItem(position: Int): Fragment {
                return callBlockList[position]
            }

            // Titles come from CallsTab by position. The bounds check sends positions outside it
            // to the default title.
            override fun getPageTitle(position: Int): CharSequence? {
                return if (position < CallsTab.values().size)
                    CallsTab.values()[position].screenTitle
                else super.getPageTitle(position)
            }
        }
        // Only onPageSelected does any work.
        requireView().findViewById<CustomViewPager>(R.id.pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each selection sends analytics and updates the edit button for the new tab's empty
            // state.
            override fun onPageSelected(position: Int) {
                if (position < CallsTab.values().size) reportTabSelectedEvent(CallsTab.values()[position])
                if (callBlockList[position].isHistoryEmpty) {
                    editMenuView?.visibility = GONE
                } else {
                    editMenuView?.visibility = VISIBLE
                }
            }

            // Only the All, Missed and Declined tabs are reported; Incoming and Outgoing map to
            // null and send nothing.
            private fun reportTabSelectedEvent(tab: CallsTab) {
                val tabToReport = when (tab) {
                    CallsTab.ALL -> Event.CallsTab.ALL
                    CallsTab.MISSING -> Event.CallsTab.MISSING
                    CallsTab.DECLINED -> Event.CallsTab.DECLINED
                    else -> null
                }
                tabToReport?.let { Event.vntZvonkiOnCallsTabChange(requireContext(), it) }
            }
        })
        // Hidden until a bind finds history for the current tab.
        editMenuView?.visibility = GONE

        //Таба загружается здесь
        val pickup =
            HelperCallHistory.get {
                // Same pattern as updateViews: data given to the callback is bound as a full
                // update, while the list returned at once is bound right away as a partial one.
                bindHistory(it, true)
            }
        bindHistory(pickup, false)

        // Tabs are linked after the adapter is set so they take its titles. The themed cast relies
        // on the layout using ThemedTabLayout.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            requireView().findViewById(
                R.id.pager
            )
        )
        (requireView().findViewById<TabLayout>(R.id.tab_layout) as ThemedTabLayout).applyTheme()
    }

    /**
     * Filters the history to the signed-in number, then asynchronously loads recorded call ids and
     * fills the blocks on the main thread. A non-full bind may replace only the filtered tabs.
     */
    private fun bindHistory(pickup: List<CallHistoryModel>?, isFullUpdate: Boolean) {
        // Entries with a null ourMsisdn are dropped. The rest are kept only when their unformatted
        // number equals ControllerAuth.getMsisdnClear().
        val refList = arrayListOf<CallHistoryModel>()
        // Snapshot of the full-bind counter. The subscriber compares it later to detect a full
        // bind that finished in the meantime.
        val fullBindsAtStart = fullHistoryBinds

        pickup?.forEach {
            if (it.ourMsisdn != null && ControllerAuth.getMsisdnClear() == UtilsFormatMsisdn.clearFormatting(
                    it.ourMsisdn!!, true
                )
            ) {
                refList.add(it)
            }
        }

        // Runs on the main thread after the record ids arrive. It fills the blocks by index: 0 for
        // full updates only, and 1 to 4 always, through the filter methods.
        val action = {
            if (isFullUpdate) {
                // The All tab is replaced only on a full update. The filtered tabs are rebuilt on
                // every bind. Every tab gets the recorded call ids.
                fullHistoryBinds++
                callBlockList[0].setHistory(refList, recordedUsers)
            }
            callBlockList[1].setHistory(getMissedCalls(refList), recordedUsers)
            callBlockList[2].setHistory(getDeclinedCalls(refList), recordedUsers)
            callBlockList[3].setHistory(getIncomingCalls(refList), recordedUsers)
            callBlockList[4].setHistory(getOutgoingCalls(refList), recordedUsers)

            if (refList.isNotEmpty()
                && requireView().findViewById<CustomViewPager>(R.id.pager)!=null
                && !callBlockList[requireView().findViewById<CustomViewPager>(R.id.pager).currentItem].isHistoryEmpty
            ) {
                editMenuView?.visibility = VISIBLE
            } else {
                removeGagEmptyCalls()
                editMenuView?.visibility = GONE
            }

            requireView().findViewById<View>(R.id.calls_padding)?.visibility = GONE
        }
       // Record ids are reduced to unique call ids before being stored in recordedUsers and passed
       // to every block.
       compositeDisposable.add( RecordInfoHelper.getAll().map { it.callId }.distinct().toList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A non-full bind is applied only if no full bind has run since it started.
                // Example: a partial bind starts when the counter is 3, a full bind then applies
                // and makes it 4, so the partial result is dropped.
                recordedUsers = it
                if (isFullUpdate || fullHistoryBinds == fullBindsAtStart) action()
            }, {
                // On error, any previous recordedUsers value is kept, and the history is still
                // applied with the same staleness guard.
                if (recordedUsers.isNullOrEmpty()) recordedUsers = listOf()
                if (isFullUpdate || fullHistoryBinds == fullBindsAtStart) action()
            }))
    }

    /**
     * Chooses the edit-bar label from checkedItemsCount, with resource strings for "delete" and
     * "delete all".
     */
    private fun updateNavigationBarEditModeActionText() {
        val actionText = if (checkedItemsCount > 0) {
            getString(R.string.dialog_button_delete_text)
        } else {
            getString(R.string.nav_delete_all_button)
        }
        navigationBarEditMode.actionTextView?.text = actionText
    }

    /**
     * Unchecks every block.
     */
    fun uncheckAll() {
        callBlockList.forEach {
            it.uncheckItems()
        }
    }

    /**
     * Adds one constraint to the given set: the search wrapper's bottom is pinned to the parent's
     * bottom.
     */
    private fun changeConstraints(rootConstraintSet: ConstraintSet) {
        rootConstraintSet.connect(
            R.id.search_result_wrapper,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
    }

    //endregion

    //region Actions
    private fun actionContactCall(msisdn: String?) {
        // A null number shows an error toast. Otherwise the outgoing-call screen opens and
        // isInitiateCall is set, so that onActivityResume collapses and clears the dialer.
        if (msisdn != null) {
            Engine.openScreenCallOutgoing(activity, msisdn)
            isInitiateCall = true
        } else {
            toast(R.string.error_contact_msisdn_absent)
        }
    }

    private fun actionContactOpen(
        msisdn: String,
        contact: ContactData?,
        callEntryId: Long
    ) {
        // Opens call info for the number and entry id; the contact argument is not used.
        val screen = CallInfoFragment.getInstance(msisdn, callEntryId)
        showScreen(screen)
    }

    private fun actionContactNew(phone: String) {
        // With contacts permission a chooser dialog offers two paths, each closing edit mode
        // first. If the permission can be requested, it is requested; otherwise a
        // blocked-permission dialog offers to request it again.
        if (HelperPermissions.hasContactsPermissions(activity)) {
            ChooseContactTargettBottomSheetDialog.initAndShow(childFragmentManager,
                {
                    val screen = ScreenEditContact()
                    closeEditMode()
                    // The new-contact screen is pre-filled with the typed number.
                    screen.createNewWithNumber(PhoneNumber(activity, phone, 2))
                    showScreen(screen)
                },
                {
                    val screen = ScreenContactChooser()
                    closeEditMode()
                    // The chooser screen gets the number in full format.
                    screen.setNewPhone(UtilFormatMsisdn.formatFullMsisdn(phone))
                    showScreen(screen)
                }
            )


        } else if (HelperPermissions.needAskContactsPermission(activity)) {
            // The result comes back through onActivityRequestPermissionsResult.
            HelperPermissions.requestReadWriteContactsPermission(activity)
        } else {
            // The dialog's action asks for contacts permission again.
            PermissionsIsBlockedDialog.initAndShow(childFragmentManager) {
                HelperPermissions.requestContactsPermission(requireActivity())
            }
        }
    }
    //endregion

    //region Set number
    private fun addNumberKey(keyNumber: String) {
        // Inserts the key at the cursor. Example: "123" with the cursor at 1 and key "9" gives
        // "1923" with the cursor at 2. An empty field just becomes the key.
        var resultNumber = keyNumber
        val number = getNumber()
        // Read before setText, because replacing the text moves the selection.
        val position = requireView().findViewById<EditText>(R.id.number_edit).selectionStart
        if (number != null) {
            // A cursor at the end is appended to directly; otherwise the number is split at the
            // cursor.
            resultNumber = if (position == number.length) {
                number + resultNumber
            } else {
                val left = number.substring(0, position)
                val right = number.substring(position)
                left + resultNumber + right
            }
        }
        requireView().findViewById<EditText>(R.id.number_edit).setText(resultNumber)
        requireView().findViewById<EditText>(R.id.number_edit).setSelection((position + 1))
    }

    /**
     * An empty field returns null rather than "", and callers test that null for "no number
     * entered".
     */
    private fun getNumber(): String? {
        val number = requireView().findViewById<EditText>(R.id.number_edit).text.toString()
        return if (number.isEmpty()) null else number
    }

    /**
     * Deletes the character before the cursor. Example: "1923" with the cursor at 2 becomes "123"
     * with the cursor at 1. A cursor at 0 or an empty field leaves everything unchanged.
     */
    private fun removeNumberKey() {
        val number = getNumber()
        if (number != null) {
            val position = requireView().findViewById<EditText>(R.id.number_edit).selectionStart
            if (position > 0) {
                // Cursor at the end drops the last character; otherwise the text around position -
                // 1 is joined.
                val resultNumber = if (number.length == position) {
                    number.substring(0, number.length - 1)
                } else {
                    val left = number.substring(0, position - 1)
                    val right = number.substring(position)
                    left + right
                }
                requireView().findViewById<EditText>(R.id.number_edit).setText(resultNumber)
                requireView().findViewById<EditText>(R.id.number_edit).setSelection(
                    (position - 1)
                )
            }
        }
    }

    /**
     * Empties the field, which also runs the text watcher and returns the dialer to its empty
     * state.
     */
    private fun clearNumber() {
        setNumber(null)
    }

    /**
     * Sets the text and puts the cursor at its end, or at 0 for null.
     */
    private fun setNumber(number: String?) {
        requireView().findViewById<EditText>(R.id.number_edit).setText(number)

        // The cursor at the end keeps later keypad input appending.
        requireView().findViewById<EditText>(R.id.number_edit).setSelection(if (number == null) 0 else number.length)
    }
    //endregion

    //region Updates
    fun updateViews() {
        // The dialer is shown only with both microphone and phone permissions; checkPermissions
        // also toggles the permission blocks.
        if (checkPermissions()) {
            requireView().findViewById<View>(R.id.dialer_container).visibility = VISIBLE
            if (ControllerAuth.isSupportSms()) {
                requireView().findViewById<ImageView>(R.id.sms).visibility = VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.sms).visibility = GONE
            }

            // Writing the same text back fires the text watcher, which refreshes the call button's
            // state and the dialer search.
            requireView().findViewById<EditText>(R.id.number_edit).setText(getNumber())
        } else {
            requireView().findViewById<View>(R.id.dialer_container).visibility = GONE
        }

        //Таба загружается здесь
        val pickup =
            HelperCallHistory.get {
                // Same history load pattern as initHistory; each refresh starts a new cached bind
                // and a new full bind.
                bindHistory(it, true)
            }
        bindHistory(pickup, false)

        // The edit button reflects the current tab right away, before the asynchronous binds
        // finish.
        if (callBlockList[requireView().findViewById<CustomViewPager>(R.id.pager).currentItem].isHistoryEmpty) {
            editMenuView?.visibility = GONE
        } else {
            editMenuView?.visibility = VISIBLE
        }
    }

    /**
     * Each permission block is shown only while its permission is missing; the result is true only
     * when both are granted.
     */
    private fun checkPermissions(): Boolean {
        val hasMicro = HelperPermissions.hasMicrophonePermission(activity)
        val hasPhone = HelperPermissions.hasPhonePermission(activity)

        blockMicroPermission?.setVisible(!hasMicro)
        blockPhonePermission?.setVisible(!hasPhone)

        return hasMicro && hasPhone
    }

    /**
     * Any matching microphone, phone or contacts result refreshes the views, and microphone and
     * phone results also hide their permission block. The base class decides the return value.
     */
    override fun onActivityRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // The constant is null-checked before the comparison.
        if (HelperPermissions.RESULT_MICRO != null && requestCode == HelperPermissions.RESULT_MICRO) {
            blockMicroPermission.visibility = GONE
            updateViews()
        }
        if (HelperPermissions.RESULT_PHONE != null && requestCode == HelperPermissions.RESULT_PHONE) {
            blockPhonePermission.visibility = GONE
            updateViews()
        }
        if (HelperPermissions.RESULT_CONTACTS != null && requestCode == HelperPermissions.RESULT_CONTACTS) {
            updateViews()
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults)
    }




    /**
     * Returning to the activity refreshes the accounts bar and views and reapplies the current
     * mode. Edit mode is rebuilt through setEditModeBlocks; setModeEdit's guard then skips the
     * layout work because currentMode is already EDIT.
     */
    override fun onActivityResume(): Boolean {
        refreshAccountsBar()
        updateViews()

        if (currentMode == HISTORY_MODE.EDIT) {
            setEditModeBlocks()
        } else {
            setModeView()
        }

        // Set by actionContactCall. After a call started here, the sheet is collapsed and the
        // number cleared once, and the flag is reset.
        if (isInitiateCall) {
            isInitiateCall = false

            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            clearNumber()
        }
        // Cursor goes to the end of whatever number remains.
        requireView().findViewById<EditText>(R.id.number_edit)
            .setSelection(
                requireView().findViewById<EditText>(R.id.number_edit).text.toString().length
            )


        return super.onActivityResume()
    }


    /**
     * Puts every block in edit mode 1, then switches the screen layout through setModeEdit.
     */
    private fun setEditModeBlocks(){
        callBlockList.forEach {
            it.setMode(1)
        }
        setModeEdit()
    }

    //endregion

    //region Back button
    override fun onActivityBack(): Boolean {
        // In edit mode back only leaves edit mode and is consumed; otherwise the base class
        // handles it.
        if (currentMode == HISTORY_MODE.EDIT) {
            uncheckAll()
            closeEditMode()
            return true
        }
        return super.onActivityBack()
    }
    //endregion

    //region Filter method
    fun getMissedCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        // A null input gives an empty list, as it does for every filter below.
        return calls?.filter { it.callEntry.isMissed } ?: listOf()

    }

    /**
     * Keeps entries flagged as declined.
     */
    fun getDeclinedCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        return calls?.filter { it.callEntry.isDeclined }
            ?: listOf()
    }

    fun getIncomingCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        // Declined and missed entries are excluded, so each of them shows in its own tab and not
        // under Incoming.
        return calls?.filter { it.callEntry.isIncoming && !it.callEntry.isDeclined && !it.callEntry.isMissed }
            ?: listOf()
    }

    /**
     * Keeps entries flagged as outgoing, with no further exclusions.
     */
    fun getOutgoingCalls(calls: List<CallHistoryModel>?): List<CallHistoryModel> {
        return calls?.filter { it.callEntry.isOutgoing }
            ?: listOf()
    }

    /**
     * Empty override: refreshing contacts does nothing on this screen.
     */
    override fun refreshContacts() {

    }
    //endregion

    override fun onDestroy() {
        // Releases the accounts bar, stops pending record lookups and removes the sheet callback
        // before the base teardown.
        accountsBar?.onDestroy()
        compositeDisposable.dispose()
        bottomSheetBehavior.setBottomSheetCallback(null)
        super.onDestroy()
    }

    /**
     * Edit mode never survives a pause; the screen always resumes in view mode unless it is
     * re-entered.
     */
    override fun onPause() {
        closeEditMode()
        super.onPause()
    }
}
