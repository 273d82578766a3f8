/*
 * Hosts a two-page pager, with contacts and chatbots, under a navigation bar that has search, an
 * add-contact button and, when the virtual-number feature is on, a notifications button. init
 * builds the navbar first, then the pager, then wires the chatbot search callback. Page changes
 * swap the search hint and the add button's visibility. Search events go to whichever page is
 * current, and while searching the tabs are hidden and swiping is locked. Tapping the user status
 * opens either an account-switch sheet or the profile screen, chosen by the same feature flag, and
 * resume and refresh calls are delegated to the current page.
 */
package ru.telvolin.connect.screens.contacts.container

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.screen_contacts_container.*

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.views.widgets.CustomViewPager
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockFavouriteUsers
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockSortContacts
import ru.telvolin.connect.blocks.BlockUserStatus
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.helpers.NavigationAnimationHelper
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.AScreenBottomNavigation
import ru.telvolin.connect.screens.IScreenContacts
import ru.telvolin.connect.screens.ScreenEditContact
import ru.telvolin.connect.screens.accountweb.AccountWebFragment
import ru.telvolin.connect.screens.contacts.IScreenContactsSearch
import ru.telvolin.connect.screens.contacts.chatbots.ScreenChatbots
import ru.telvolin.connect.screens.contacts.contacts.ScreenContacts
import ru.telvolin.connect.screens.notifications.NotificationsFragment
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog
import ru.telvolin.connect.utils.createMenuItemView
import ru.telvolin.connect.utils.isVisible
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class ScreenContactsContainer : AScreenBottomNavigation(), IScreenContacts {

    /**
     * Both pages are created together with the container, and the pager adapter reuses these same
     * instances rather than building new ones.
     */
    val contactsBlock = ScreenContacts()
    val chatbotsBlock = ScreenChatbots()

    // <editor-fold desc="Fields">

    val contentBlockList: List<Fragment> by lazy {
        // The list order fixes the page indices, 0 for contacts and 1 for chatbots, which
        // getPageTitle, onPageSelected and getCurrentFragment all rely on.
        listOf(
            contactsBlock,
            chatbotsBlock
        )
    }
    private var etSearch: EditText? = null
    private var ivClearSearch: TextView? = null
    /**
     * Assigned only when the virtual-number feature is enabled and stays null otherwise.
     */
    private var notificationEventsBubble: View? = null
    private var navbarButtonAdd: View? = null
    private var blockNavbar: BlockNavigationBar? = null
    private var blockUserStatus: BlockUserStatus? = null
    private var blockSortContacts: BlockSortContacts? = null
    private var blockFavouriteUsers: BlockFavouriteUsers? = null

    private var switchAccountDialog: SwitchAccountDialog? = null

    // </editor-fold>


    // <editor-fold desc="Init">

    override fun getScreenLayoutId(): Int =
        ru.telvolin.connect.R.layout.screen_contacts_container

    override fun onScreenShow() {
        super.onScreenShow()
        // The chatbot page is refreshed every time this screen is shown, not only on first
        // creation.
        chatbotsBlock.refresh()
    }

    override fun init() {
        super.init()

        // The navbar is built first because initSearchQueryListener and the pager's page listener
        // reference blockNavbar and navbarButtonAdd.
        initNavbar()
        initPager()
        initSearchQueryListener()
    }

    private fun initPager() {
        // With exactly two pages, a limit of 2 keeps both page fragments alive while the user
        // switches between them.
        pager.offscreenPageLimit = 2
        pager.isSwipeable = true

        // childFragmentManager makes the pages nested fragments of this screen.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int =
                contentBlockList.size

            override fun getItem(position: Int): Fragment =
                contentBlockList[position]

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    // Any index other than 0 or 1 falls through to the adapter's default title.
                    0 -> getString(ru.telvolin.connect.R.string.navbar_title_contacts)
                    1 -> getString(ru.telvolin.connect.R.string.navbar_title_chatbots)
                    else -> super.getPageTitle(position)
                }
            }
        }

        pager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 and any unexpected index get the contacts hint with the add button shown;
            // page 1 hides the add button and logs a chatbot-screen event.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        blockNavbar?.setSearchHint(getString(ru.telvolin.connect.R.string.search_hint_contacts))
                        navbarButtonAdd?.setVisible()
                    }
                    1 -> {
                        blockNavbar?.setSearchHint(getString(ru.telvolin.connect.R.string.search_hint_chatbots))
                        navbarButtonAdd?.setGone()
                        Event.chatBotyOpenScreen()
                    }
                    else -> {
                        blockNavbar?.setSearchHint(getString(ru.telvolin.connect.R.string.search_hint_contacts))
                        navbarButtonAdd?.setVisible()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Tabs are generated from the adapter's page titles, so they follow the same index order.
        tab_layout.setupWithViewPager(pager)
        tab_layout.applyTheme()
    }

    private fun initSearchQueryListener() {
        // When the chatbot page produces a query, it is pushed into the navbar's search field.
        chatbotsBlock.onSearchQuery = { query -> blockNavbar?.setSearchQuery(query) }
    }

    private fun initNavbar() {
        // Throws if the fragment is no longer attached to an activity.
        switchAccountDialog = SwitchAccountDialog(getActivity()!!)

        blockUserStatus =
            BlockUserStatus(
                LayoutInflater.from(activity).inflate(ru.telvolin.connect.R.layout.block_user_status_new, null))

        blockNavbar =
            BlockNavigationBar(
                view,
                ""
            )
        blockNavbar?.setOnSearchListener(searchStateListener)
        blockNavbar!!.setMainContent(blockUserStatus)
        blockNavbar!!.setBackgroundColor(ru.telvolin.connect.R.color.bg_white)
        blockNavbar!!.setContentColor(ru.telvolin.connect.R.color.immo_mts_black)
        // The add button opens ScreenEditContact set up for a new contact with no preset number.
        navbarButtonAdd = context!!.createMenuItemView(ru.telvolin.connect.R.drawable.add_big_ico)
        blockNavbar!!.addMenuViewInFront(
            navbarButtonAdd
        ) {
            val screen = ScreenEditContact()
            screen.createNewWithNumber(null)
            showScreen(screen)
        }

        // This flag decides both whether the notifications button exists and what tapping the user
        // status does.
        if (AppConfig.Featuers.isCanUseVirtualNumber()) {
            val notificationView = context!!.createMenuItemView(ru.telvolin.connect.R.drawable.ic_notification)!!
            notificationEventsBubble = notificationView.findViewById(ru.telvolin.connect.R.id.bubble)
            blockNavbar!!.addMenuView(notificationView) {
                NavigationAnimationHelper.navigate({
                    Navigation.showScreen(NotificationsFragment(),
                        ru.telvolin.connect.R.animator.slide_from_bottom)
                },800)
            }
            // The cast assumes the menu item sits inside a LinearLayout; the right margin is set
            // to the screen padding dimension.
            val layoutParams = notificationView.layoutParams as LinearLayout.LayoutParams
            layoutParams.rightMargin =
                activity.resources.getDimension(ru.telvolin.connect.R.dimen.screen_padding).toInt()
            // One DelayHelper instance is shared by the avatar and whole-view listeners, so both
            // taps go through the same helper before the sheet opens.
            val delayHelper = DelayHelper()
            blockUserStatus!!.apply {
                avatarView?.setOnClickListener { delayHelper.invokeWait({ showTopSheetDialog() }, DelayHelper.DELAY) }
                view.setOnClickListener { delayHelper.invokeWait({ showTopSheetDialog() }, DelayHelper.DELAY) }
            }
        } else {
            blockUserStatus!!.apply {
                avatarView?.setOnClickListener { showProfileScreen() }
                view.setOnClickListener { showProfileScreen() }
            }
        }
        // The three callbacks handle text change, search open and search close; each one reaches
        // the current page only if that page implements IScreenContactsSearch and is ignored
        // otherwise.
        blockNavbar!!.setSearchMenu(
            {
                (getCurrentFragment() as? IScreenContactsSearch)?.onSearchTextChange(it)
            },
            {
                (getCurrentFragment() as? IScreenContactsSearch)?.onSearhcViewOpen()
            },
            {
                (getCurrentFragment() as? IScreenContactsSearch)?.onSearchViewClose()
            }
        )

        HelperScreen(activity).setStatusBarColor()
        // Passes null as the back callback.
        blockNavbar!!.setBackCallback(null)
    }

    // </editor-fold>

    // <editor-fold desc="Listeners">

    private val searchStateListener: (isSearch: Boolean?) -> Unit = { b ->
        val isSearch = b == true
        tab_layout.show(!isSearch)
        tab_layout_divider.show(tab_layout.isVisible())
        pager.isSwipeable = !isSearch
    }

    // </editor-fold>

    // <editor-fold desc="Actions">

    private fun showProfileScreen() {
        Navigation.showScreen(AccountWebFragment.getInstance())
    }

    fun showTopSheetDialog() {
        // The first callback switches account only when a non-null profile is chosen; the second
        // refreshes the user status block.
        switchAccountDialog!!.showTopSheetDialog(
            {profile -> profile?.let { onSwitchAccountClicked(it) }},
            {refreshUserStatus()})
    }

    private fun refreshUserStatus() {
        blockUserStatus?.refresh()
    }

    private fun onSwitchAccountClicked(profile: AuthProfile) {
        // After the active profile changes, the status block and bottom navigation are refreshed
        // so they show the new account.
        ControllerAuth.changeProfile(profile.instance_id)
        blockUserStatus!!.showUsernamePlaceholder(false)
        blockUserStatus!!.refresh()
        bottomNavigation.refresh()
    }

    // </editor-fold>


    // <editor-fold desc="Utils">

    private fun getCurrentFragment(): Fragment {
        // Maps pager.currentItem straight into contentBlockList, so the list and the adapter must
        // stay the same size and order.
        return contentBlockList[pager.currentItem]
    }

    // </editor-fold>


    // <editor-fold desc="Callbacks">

    override fun onActivityResume(): Boolean {
        // If the current page is not an AScreen, or its handler throws, true is returned instead.
        return try {
            (getCurrentFragment() as AScreen).onActivityResume()
        } catch (e: Exception) {
            true
        }
    }

    override fun refreshContacts() {
        // A failed cast or an exception thrown while refreshing is swallowed, so the call does
        // nothing in that case.
        try {
            (getCurrentFragment() as IScreenContacts).refreshContacts()
        } catch (e: Exception) {
        }
    }

    // </editor-fold>
}
