/*
 * Drives the bottom navigation bar for one screen: it marks the given item as selected, colours
 * the items for the light or dark theme, and opens the matching screen when a different item is
 * tapped. Badges on the calls, messages and profile items follow LiveData counts from the shared
 * view models and the active profile's redirect error status. Construction fetches the view models
 * before the bar is set up, because the badge observers read them. Theme and profile listeners are
 * registered globally, so destroy must be called to unregister them.
 */
package ru.telvolin.connect.blocks

import android.graphics.drawable.Drawable
import android.content.res.ColorStateList
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.logic.controllers.OnProfileChangeListener
import ru.telvolin.connect.logic.viewmodel.VnRedirectViewModel
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenCalls
import ru.telvolin.connect.screens.chats_stream.sms_chat.ScreenChatStream
import ru.telvolin.connect.screens.profile.ProfileFragment
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.viewmodels.SharedViewModel

class BlockBottomNavigation(
    val screen: ABaseScreen,
    blockView: View,
    private val selectedItem: Int
) : ABlock(blockView) {

    companion object {
        const val LAYOUT_ID = com.mts.talker.R.id.block_bottom_navigation

        @IdRes
        @JvmField
        val ID_CALLS: Int = R.id.bottom_navigation_calls

        @IdRes
        @JvmField
        val ID_CONTACTS: Int = R.id.bottom_navigation_contacts

        @IdRes
        @JvmField
        val ID_MORE: Int = R.id.bottom_navigation_more

        @IdRes
        @JvmField
        val ID_SMS_MESSENGER: Int = R.id.bottom_navigation_messenger
    }

    /**
     * Resolved on first use, which happens inside initBlock during construction.
     */
    private val bottomNavigationView by lazyUnsychronized { findView(R.id.bottom_navigation_view) as BottomNavigationView }

    /**
     * Stays null when the screen was not added at construction time, and every use goes through a
     * safe call, so badges and refresh then do nothing.
     */
    private var sharedViewModel: SharedViewModel? = null
    private var vnRedirectViewModel: VnRedirectViewModel? = null

    /**
     * Invoked on a long press of the profile item; only wired when virtual numbers are enabled.
     */
    var onChooseAccountAction: (() -> Unit)? = null

    private val themeSwitchListener = object : ThemeSwitcher.ThemeSwitchedListener {
        override fun onThemeSwitched(theme: AppTheme) {
            applyTheme()
        }
    }

    private val profileChangeListener = object : OnProfileChangeListener {
        override fun onProfileChanged(
            masterProfile: AuthProfile?,
            oldActiveProfile: AuthProfile?,
            activeProfile: AuthProfile?
        ) {
            checkRedirectErrorAndShowBadge()
        }
    }

    /**
     * View models come first because initBadges, reached from initBlock, observes their LiveData.
     */
    init {
        initViewModel()
        initBlock()
    }

    private fun initViewModel() {
        // ViewModelProviders.of needs an attached fragment, so a detached screen gets no view
        // models.
        if (screen.isAdded) {
            sharedViewModel = ViewModelProviders.of(screen).get(SharedViewModel::class.java)
            vnRedirectViewModel = ViewModelProviders.of(screen).get(VnRedirectViewModel::class.java)
        }
    }

    private fun initBlock() {
        bottomNavigationView.apply {
            // This is set before the selection listener is attached at the end of this block, so
            // it does not go through navigationItemClicked.
            selectedItemId = this@BlockBottomNavigation.selectedItem
            val navigationMessage = menu.findItem(ID_SMS_MESSENGER)
            navigationMessage.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Messenger item is hidden when virtual numbers cannot be used, yet its badge observer
            // may still run when incoming messages are enabled.
            navigationMessage.isVisible = AppConfig.Featuers.isCanUseVirtualNumber

            if (AppConfig.Featuers.isEnableVirtualNumber) {
               (getChildAt(0) as BottomNavigationMenuView).getChildAt(getItemNumber(ID_MORE)).setOnLongClickListener {
                   Event.vntAkkProfileLongClick(this@BlockBottomNavigation.activity)
                   onChooseAccountAction?.invoke()

                   // Returning true consumes the long press so it is not also treated as a click.
                   true
               }
            }

            setOnNavigationItemSelectedListener { item -> navigationItemClicked(item) }
        }

        applyTheme()
        initBadges()
        ThemeSwitcher.addThemeSwitchedListener(themeSwitchListener)
    }

    /**
     * Each branch logs analytics events and builds the target screen; the local screen shadows the
     * property, which is why ID_MORE uses this.screen for its context.
     */
    private fun navigationItemClicked(item: MenuItem): Boolean {
        val screen: AScreen
        var showMode = ScreenShowMode.REPLACE
        when (item.itemId) {
            ID_CALLS -> {
                Event.vntCrossBottomNavClick(activity, Event.BottomNavigationItem.CALLS)
                Event.openScreen("/zvonki", "zvonki", activity)
                screen = ScreenCalls()
            }
            ID_CONTACTS -> {
                Event.vntCrossBottomNavClick(activity, Event.BottomNavigationItem.CONTACTS)
                Event.openScreen("/kontakty", "kontakty", activity)
                // Contacts replaces the whole stack, while the other items only replace the
                // current screen.
                showMode = ScreenShowMode.REPLACE_ALL
                screen = NavigationChatDesignPicker.openContactsScreen()
            }
            ID_MORE -> {
                Event.vntCrossBottomNavClick(this.screen.requireContext(), Event.BottomNavigationItem.PROFILE)
                Event.openScreen("/profile", "profile", activity)
                screen = ProfileFragment.getInstance()
            }
            ID_SMS_MESSENGER -> {
                Event.vntCrossBottomNavClick(activity, Event.BottomNavigationItem.MESSAGES)
                Event.openScreen("/soobscheniya", "chat", activity)
                screen = NavigationChatDesignPicker.pickScreenDesign(ScreenChat(), ScreenChatStream())
            }
            else -> {
                screen = ProfileFragment.getInstance()
            }
        }
        // Tapping the item that is already selected builds a screen but does not show it.
        if (selectedItem != item.itemId) {
            showScreen(screen, showMode)
        }
        // Returning false stops the bar from moving its selection, so the highlighted item stays
        // the one passed at construction.
        return false
    }

    /**
     * LiveData observers are tied to a lifecycle owner and are not removed here; only the two
     * global listeners are.
     */
    fun destroy() {
        ThemeSwitcher.removeThemeSwitchedListener(themeSwitchListener)
        ControllerAuth.unregisterOnProfileChangeListener(profileChangeListener)
    }

    fun refresh() {
        sharedViewModel?.activeProfileMissedCallsCountLd?.invalidateData()
        sharedViewModel?.activeProfileUnreadMessagesCountLd?.invalidateData()

    }

    private fun initBadges() {
        // Observers bind to the current navigation screen's lifecycle rather than to the screen
        // field; with no current screen, no badge is set up and the profile listener is not
        // registered.
        if (Navigation.getCurrentScreen() != null) {
            sharedViewModel?.activeProfileMissedCallsCountLd?.observe(Navigation.getCurrentScreen() as LifecycleOwner) { missedCalls ->
                val count = missedCalls ?: 0L
                if (count > 0) {
                    showBadge(ID_CALLS, count.toString())
                } else {
                    hideBadge(ID_CALLS)
                }
            }

            if (AppConfig.Featuers.isCanUseVirtualNumber || ControllerSettings.isIncomingMessageEnable()) {
                sharedViewModel?.activeProfileUnreadMessagesCountLd?.observe(Navigation.getCurrentScreen() as LifecycleOwner) { unread ->
                    val count = unread ?: 0
                    if (count > 0) {
                        showBadge(ID_SMS_MESSENGER, count.toString())
                    } else {
                        hideBadge(ID_SMS_MESSENGER)
                    }
                }
            }

            vnRedirectViewModel?.vnRedirectSettingsApplyErrorLiveData?.observe(Navigation.getCurrentScreen() as LifecycleOwner) {
                // True rechecks the active profile's status through HelperVnRedirect instead of
                // trusting the value; false or null hides the profile badge.
                if (it == true) {
                    checkRedirectErrorAndShowBadge()
                } else {
                    hideBadge(ID_MORE)
                }
            }

            ControllerAuth.registerOnProfileChangeListener(profileChangeListener)
        }
    }

    /**
     * Error badge has no text and uses the unread drawable as its background; when the screen has
     * no context the drawable is null and the existing background is kept.
     */
    private fun checkRedirectErrorAndShowBadge() {
        if (HelperVnRedirect.getActiveProfileRedirectSettingsApplyErrorStatus()) {
            showBadge(ID_MORE, "", screen.getContext()?.resources?.getDrawable(R.drawable.unread));
        } else {
            hideBadge(ID_MORE)
        }
    }

    /**
     * Badge view is found inside the item view by R.id.badge; when it is missing, it is inflated
     * and added only if createIfNotExist is true, so hideBadge never creates one and repeated
     * showBadge calls reuse the same view.
     */
    private fun getBadge(@IdRes itemId: Int, createIfNotExist: Boolean): View? {
        val itemView = (bottomNavigationView.getChildAt(0) as BottomNavigationMenuView)
            .getChildAt(getItemNumber(itemId)) as BottomNavigationItemView
        val badgeLayout = itemView.findViewById<View?>(R.id.badge) ?: run {
            if (createIfNotExist) {
                inflate(R.layout.block_bottom_navigation_badge, itemView).also {
                    itemView.addView(it)
                }
            } else {
                null
            }
        }

        return badgeLayout
    }

    /**
     * Show badge with specified text on top of the bar item
     *
     * @param itemId - bar item id
     * @param text - badge text
     */
    private fun showBadge(@IdRes itemId: Int, text: String, badgeBg: Drawable? = null) {
        getBadge(itemId, true)?.let {
            it.findViewById<TextView>(R.id.badge_text).apply {
                this.text = text
                if (badgeBg != null) background = badgeBg
            }

            setVisible(it)
        }
    }

    /**
     * Hide badge on top of the bar item
     *
     * @param itemId - bar item id
     */
    private fun hideBadge(@IdRes itemId: Int) {
        // Items that never had a badge are left untouched.
        getBadge(itemId, false)?.let { setGone(it) }
    }

    /**
     * Every item is first coloured grey for the current theme, then the selected item is coloured
     * again with the highlight colours. Within each item view, child 0 is the icon and child 1 is
     * a group holding the label.
     */
    private fun applyTheme() {
        val menuView = (bottomNavigationView.getChildAt(0) as BottomNavigationMenuView)

        for (i in 0 until menuView.childCount) {
            val iconView = (menuView.getChildAt(i) as ViewGroup).getChildAt(0) as ImageView
            val textView = ((menuView.getChildAt(i) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as TextView
            tinnedImg(R.color.grey_steel, R.color.grey_slate, iconView)
            setTextColor(R.color.grey_steel, R.color.grey_slate, textView)
        }

        val iconView: ImageView = (menuView.getChildAt(getItemNumber(selectedItem)) as ViewGroup).getChildAt(0) as ImageView
        val textView: TextView = ((menuView.getChildAt(getItemNumber(selectedItem)) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(1) as TextView
        tinnedImg(R.color.mts_red, R.color.pure_white, iconView)
        setTextColor(R.color.mts_red, R.color.pure_white, textView)
    }

    private fun tinnedImg(lightColor: Int, darkColor: Int, image: ImageView) {
        val context = image.context
        // For any theme value other than these two, the tint is left unchanged.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, lightColor)))
            AppTheme.DARK_THEME -> ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, darkColor)))
        }
    }

    private fun setTextColor(lightColor: Int, darkColor: Int, text: TextView) {
        // Same theme choice as tinnedImg, applied to the label's text colour.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                text.setTextColor(ContextCompat.getColor(text.context, lightColor))
            }
            AppTheme.DARK_THEME -> {
                text.setTextColor(ContextCompat.getColor(text.context, darkColor))
            }
        }
    }

    /**
     * Return itemView number in bottom nav menu
     */
    private fun getItemNumber(@IdRes id: Int): Int {
        // Maps an item id to its child position in the menu view: calls 1, messenger 2, more 3,
        // and any other id, ID_CONTACTS included, 0.
        return when (id) {
            ID_CALLS -> 1
            ID_SMS_MESSENGER -> 2
            ID_MORE -> 3
            else -> 0
        }
    }
}
