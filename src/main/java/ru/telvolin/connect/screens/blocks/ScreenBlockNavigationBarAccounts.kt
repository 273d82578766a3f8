/*
 * Puts a compact account header into the navigation bar and lets the user move between the master
 * profile and its linked profiles. The implementing screen holds accountsBar; initNavigationBar
 * fills it, so setupSelectAccoutsDialog must run afterwards, or its listeners are never attached.
 * Taps pass through a shared DelayHelper and two feature flags, then open a profile screen or
 * SwitchAccountDialog as a top sheet. A separate builder assembles a bottom-sheet list from one
 * item layout, reused for profile rows, an add-account row and a virtual-number promo row, each
 * showing or hiding different view groups.
 */
package ru.telvolin.connect.screens.blocks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.blocks.BlockUserStatus
import ru.telvolin.connect.blocks.BlockUserStatusShort
import ru.telvolin.connect.dialogs.DialogSomethingWrong
import ru.telvolin.connect.dialogs.DialogVnRedirectSettingsApplyError
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperMetrica
import ru.telvolin.connect.helpers.HelperMissedCalls
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.helpers.contacts.DelayHelper
import ru.telvolin.connect.helpers.virt.HelperVirt
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.accountweb.AccountWebFragment
import ru.telvolin.connect.screens.profile.ProfileFragment
import ru.telvolin.connect.screens.switch_account.SwitchAccountDialog
import ru.telvolin.connect.screens.virt.ScreenPromo

/**
 * Default methods depend on state the implementer keeps: accountsBar declared here and
 * navigationBar from ScreenBlockNavigationBar.
 */
interface ScreenBlockNavigationBarAccounts : ScreenBlockNavigationBar {

    // Блок навигационной панели
    // -----------------------------------------------------------------------------------------------------------------------

    var accountsBar: BlockUserStatusShort?

    override fun initNavigationBar(activity: Activity, view: View, title: String?) {
        // The base setup runs first and navigationBar is read only after it; if it is still null,
        // the content and color calls below are skipped.
        super.initNavigationBar(activity, view, title)
        val inflater = LayoutInflater.from(activity)
        // The view is inflated from BlockUserStatus.LAYOUT but wrapped in BlockUserStatusShort,
        // with no parent, so attaching it is left to setMainContent.
        val mstVu = inflater.inflate(BlockUserStatus.LAYOUT, null)
        // Overwrites any earlier reference; the previous bar is not destroyed here.
        accountsBar = BlockUserStatusShort(mstVu)
        navigationBar?.setMainContent(accountsBar)
        navigationBar?.setContentColor(R.color.immo_mts_black)
    }

    /**
     * Does nothing while accountsBar is null, as do the refresh and listener setters below.
     */
    fun destroyAccountBar() {
        accountsBar?.destroy()
    }

    fun refreshAccountsBar() {
        accountsBar?.refresh()
    }

    /**
     * Listens on the avatar only; a tap there is consumed by the avatar and does not reach the
     * listener on the whole header view.
     */
    fun setOnNavigationBarAvatarClick(onClickListener: View.OnClickListener) {
        accountsBar?.avatarView?.setOnClickListener(onClickListener)
    }

    fun setOnNavigationBarProfileClick(onClickListener: View.OnClickListener) {
        accountsBar?.view?.setOnClickListener(onClickListener)
    }

    // Диалог выбора аккаунта
    // -----------------------------------------------------------------------------------------------------------------------

    fun setupSelectAccoutsDialog(activity: Activity, onChanged: ITaskComplete? = null) {
        // One helper instance is shared by both listeners, so avatar and header taps go through
        // the same invokeWait.
        val helper = DelayHelper()
        setOnNavigationBarAvatarClick {
            // Two different flags decide the route: isCanUseVirtualNumber picks the delayed path
            // over ProfileFragment, then isEnableVirtualNumber in onProfileClick picks the account
            // list over AccountWebFragment. With the first true and the second false, a tap ends
            // on AccountWebFragment.
            if (AppConfig.Featuers.isCanUseVirtualNumber) {
                helper.invokeWait({
                    // Only the avatar tap logs this event; the header tap below skips it.
                    Event.vntCrossAccountPhoneClick(activity)
                    onProfileClick(activity, onChanged)
                }, DelayHelper.DELAY)
            } else {
                Navigation.showScreen(ProfileFragment.getInstance())
            }

        }
        setOnNavigationBarProfileClick {
            if (AppConfig.Featuers.isCanUseVirtualNumber) {
                helper.invokeWait({
                    onProfileClick(activity, onChanged)
                }, DelayHelper.DELAY)
            } else {
                Navigation.showScreen(ProfileFragment.getInstance())
            }
        }
    }

    /**
     * Same decision as onProfileLongTap, but reached only through the delayed tap path.
     */
    private fun onProfileClick(activity: Activity, onChanged: ITaskComplete? = null) {
        if (AppConfig.Featuers.isEnableVirtualNumber) {
            showAccountsList(activity, onChanged)
        } else {
            showProfileScreen()
        }
    }

    private fun showProfileScreen() = Navigation.showScreen(AccountWebFragment.getInstance())

    /**
     * Entry point for a long press: no delay and no isCanUseVirtualNumber check, only
     * isEnableVirtualNumber.
     */
    fun onProfileLongTap(activity: Activity, onChanged: ITaskComplete? = null) {
        if (AppConfig.Featuers.isEnableVirtualNumber) {
            showAccountsList(activity, onChanged)
        } else {
            showProfileScreen()
        }
    }

    private fun showAccountsList(activity: Activity, onChanged: ITaskComplete? = null) {
        // The first callback receives the chosen profile, makes it active by instance_id and then
        // notifies onChanged; the trailing callback only refreshes the header.
        SwitchAccountDialog(activity).showTopSheetDialog({ profile ->
            ControllerAuth.changeProfile(profile.instance_id)
            onChanged?.complete()
        }) {
            refreshAccountsBar()
        }
    }

    // Диалог выбора аккаунта
    // -----------------------------------------------------------------------------------------------------------------------

    private fun createAccountsDialogView(activity: Activity, dialog: BottomSheetDialog, onChanged: ITaskComplete? = null): View {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.change_account_main_container, null)

        // The double-bang makes a missing master profile throw a NullPointerException instead of
        // building an empty list.
        val masterProfile = ControllerAuth.getMasterProfile()
        view.findViewById<LinearLayout>(R.id.container).addView(createAccountView(activity, masterProfile!!, dialog, onChanged))

        // Rows are built from a copy of the slave list; order is master first, then slaves in list
        // order, then the add row, then the optional virtual row.
        val profiles = if (masterProfile.getSlavesAndLocalVnSlaves() != null) ArrayList(masterProfile.getSlavesAndLocalVnSlaves()!!) else null
        profiles?.let {
            for (profile in it) {
                view.findViewById<LinearLayout>(R.id.container).addView(createAccountView(activity, profile, dialog, onChanged))
            }
        }
        view.findViewById<LinearLayout>(R.id.container).addView(createAddAccountView(activity, dialog))

        if (AppConfig.Featuers.isEnableVirtualNumber) {
            view.findViewById<LinearLayout>(R.id.container).addView(createAddVirtualNumberView(activity, dialog))
        }

        return view
    }

    private fun createAccountView(activity: Activity, profile: AuthProfile, dialog: Dialog, onChanged: ITaskComplete? = null): View {
        // The avatar is looked up by the number with its formatting stripped.
        val bitmap = HelperSettings.getProfileAvatar(activity, UtilFormatMsisdn.clearFormatting(profile.msisdn, true))

        // Error wins over pending: e.g. a profile that is both gets the warning icon, orange text
        // and the connection-error string, because infoStr replaces the connecting text set below.
        // A normal active profile shows its name with ic_info_red, switched to ic_warning when its
        // redirect settings failed to apply.
        var color = 0
        var info = if (profile.isActive()) {
            profile.getName()
        } else if (profile.msisdnType != null) {
            profile.msisdnType
        } else {
            activity.getString(R.string.settings_account_personal_phone_type)
        }
        var icon = 0
        if (profile.isError()) {
            color = R.color.text_error_orange
            icon = R.drawable.ic_warning
        } else if (profile.isPendign()) {
            icon = R.drawable.ic_connecting_new
        } else {
            icon = R.drawable.ic_info_red
        }
        if (profile.isPendign()) {
            info = activity.getString(R.string.settings_account_status_connecting)
        } else if (HelperVnRedirect.getProfileRedirectSettingsApplyErrorStatus(profile)) {
            icon = R.drawable.ic_warning
        }

        val infoStr = if (profile.isError()) activity.getString(R.string.settings_account_status_error_connection) else info
        // The formatted number is passed on, and the row overload formats it again for display and
        // comparison.
        val number = UtilFormatMsisdn.formatFullMsisdn(profile.msisdn)
        val accountView = createAccountView(activity, profile, bitmap, infoStr, color, number, icon, dialog)

        // Error rows open DialogSomethingWrong, whose repeat reopens the top-sheet list; pending
        // rows ignore the tap; other rows switch profile.
        accountView.setOnClickListener {
            if (profile.isError()) {
                val wrongDialog = DialogSomethingWrong(activity, profile)
                wrongDialog.onRepeatListener = { showAccountsList(activity, onChanged) }
                wrongDialog.show()
                dialog.dismiss()
            } else if (!profile.isPendign()) {
                // The profile changes before the header refresh and the missed-call reset, so both
                // act on the newly chosen profile.
                ControllerAuth.changeProfile(profile.instance_id)
                accountsBar?.showUsernamePlaceholder(false)
                refreshAccountsBar()
                onChanged?.complete()
                dialog.dismiss()
                resetMissedCallsCounter()
            }
        }

        // Ordinary rows hide the virtual-number promo group that shares this layout.
        goneViewsVirt(accountView)

        return accountView
    }

    private fun resetMissedCallsCounter() {
        HelperMissedCalls.resetActiveProfileMissedCalls()
    }

    /**
     * Uses the application context, not the activity; the caller's callback runs when the dialog
     * calls its lambda.
     */
    private fun openVnRedirectSettingsApplyErrorDialog(profile: AuthProfile, callback: ITaskComplete) {
        DialogVnRedirectSettingsApplyError
                .show(App.getContext(), { callback.complete() }, profile)
    }

    private fun createAccountView(activity: Activity, profile: AuthProfile, avatar: Bitmap?, info: String?, color: Int, number: String, icon: Int, dialog: Dialog): View {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.item_account_change, null)
        val infoTextView = view.findViewById<TextView>(R.id.info)

        val imageView = view.findViewById<ImageView>(R.id.avatar)
        // The bitmap may be null; avatar_empty is passed along with it.
        UtilImgLoader.displayImage(avatar, R.drawable.avatar_empty, imageView)

        infoTextView.text = info
        // Zero means keep the layout's text color; only error rows set one.
        if (color != 0) {
            infoTextView.setTextColor(ContextCompat.getColor(activity, color))
        }

        val numberTextView = view.findViewById<TextView>(R.id.phone)
        numberTextView.text = UtilFormatMsisdn.formatFullMsisdn(number)

        val iconView = view.findViewById<ImageView>(R.id.icon)

        if (profile.isVirtual()) {
            view.findViewById<View>(R.id.virt_number_icon).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.virt_number_icon).visibility = View.GONE
        }
        // Settled profiles only: a redirect-apply error opens its dialog with an empty callback,
        // an active profile opens AccountWebFragment, and any other profile's icon does nothing.
        // Once set, this listener takes taps on the icon instead of the row.
        if (!profile.isError() && !profile.isPendign()) {
            iconView.setOnClickListener {
                if (HelperVnRedirect.getProfileRedirectSettingsApplyErrorStatus(profile)) {
                    openVnRedirectSettingsApplyErrorDialog(profile) {}
                    dialog.dismiss()
                } else if (profile.isActive()) {
                    dialog.dismiss()
                    Navigation.showScreen(AccountWebFragment.getInstance())
                }
            }
        }

        UtilImgLoader.displayImage(icon, iconView)

        val clItemAccChange = view.findViewById<ViewGroup>(R.id.clItemAccChange)

        // Both sides are formatted, so a raw stored number and a formatted one compare equal; the
        // current account's row gets the highlighted background.
        if (UtilFormatMsisdn.formatFullMsisdn(ControllerAuth.getMsisdnClear()) == UtilFormatMsisdn.formatFullMsisdn(number)) {
            clItemAccChange.setBackgroundColor(ContextCompat.getColor(activity, R.color.onboarding_background))
        } else {
            clItemAccChange.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
        }

        return view
    }

    /**
     * Reuses the profile row layout, showing a "+" initials avatar in place of a photo.
     */
    private fun createAddAccountView(activity: Activity, dialog: Dialog): View {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.item_account_change, null)

        val avatar = view.findViewById<CustomAvatarImageView>(R.id.avatar)
        avatar.state = CustomAvatarImageView.STATE_INITIALS
        avatar.text = "+"
        avatar.avatarBackgroundColor = ContextCompat.getColor(activity, R.color.immo_mts_red)
        avatar.setTextSize(activity.resources.getDimension(R.dimen.immo_mts_display))

        view.findViewById<View>(R.id.info).visibility = View.GONE

        val numberTextView = view.findViewById<TextView>(R.id.phone)
        numberTextView.text = activity.getString(R.string.contacts_add_number)
        view.findViewById<View>(R.id.icon).visibility = View.GONE

        // The sheet is dismissed before addSlave starts; both complete and cancel go back one
        // screen and refresh the header.
        view.setOnClickListener {
            dialog.dismiss()
            ControllerAuth.addSlave(object : AuthCallback {
                override fun complete() {
                    Navigation.backScreen()
                    refreshAccountsBar()
                }

                override fun cancel() {
                    Navigation.backScreen()
                    refreshAccountsBar()
                }
            })
        }

        goneViewsVirt(view)

        return view
    }

    private fun createAddVirtualNumberView(activity: Activity, dialog: Dialog): View {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.item_account_change, null)

        // The order matters only for clarity: the promo group is shown and then the ordinary row
        // views are hidden, separator included.
        visibleViewsVirt(view)
        goneViewsNoVirt(view)

        val tv = view.findViewById<TextView>(R.id.virtualDesc)
        tv.text = HelperVirt.getVirtualDesc()

        view.setOnClickListener {
            dialog.dismiss()
            HelperMetrica.sendVirtualDescClick(HelperVirt.getVirtualDesc())
            Navigation.showScreen(ScreenPromo())
        }

        // INVISIBLE keeps the space that goneViewsNoVirt removed with GONE, so the separator still
        // occupies its slot without being drawn.
        view.findViewById<View>(R.id.separator).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.ic_cloud).visibility = View.INVISIBLE

        return view
    }

    /**
     * Null-safe lookups let these helpers run on layouts that lack some of the ids.
     */
    private fun goneViewsNoVirt(accountView: View) {
        accountView.findViewById<CustomAvatarImageView>(R.id.avatar)?.visibility = View.GONE
        accountView.findViewById<TextView>(R.id.info)?.visibility = View.GONE
        accountView.findViewById<TextView>(R.id.phone)?.visibility = View.GONE
        accountView.findViewById<ImageView>(R.id.icon)?.visibility = View.GONE
        accountView.findViewById<View>(R.id.separator)?.visibility = View.GONE
    }

    private fun goneViewsVirt(accountView: View) {
        accountView.findViewById<LinearLayout>(R.id.llVirtViews)?.visibility = View.GONE
    }

    private fun visibleViewsVirt(accountView: View) {
        accountView.findViewById<LinearLayout>(R.id.llVirtViews)?.visibility = View.VISIBLE
    }
}
