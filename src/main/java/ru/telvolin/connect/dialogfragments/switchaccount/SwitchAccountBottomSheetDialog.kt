/*
 * Builds a bottom sheet that lists the master account and its slave numbers, each as a row
 * inflated from one item layout. When the virtual number feature is on, it also adds an add-number
 * row and a virtual-number promo row. onViewCreated fills the container in a fixed order: master
 * first, then each slave, then the two extra rows. Each account row registers a profile listener
 * keyed by its cleared number, and onDestroy removes the listeners for the master and slave
 * numbers again. A row tap dismisses the sheet and passes the profile to accountClickListener,
 * while the add-number flow ends by calling refreshUserStatusAction; initAndShow sets both
 * callbacks before showing.
 */
package ru.telvolin.connect.dialogfragments.switchaccount

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.AuthCallback
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.balance.ControllerBalance
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperMetrica
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.helpers.virt.HelperVirt
import ru.telvolin.connect.helpers.vn.HelperVnRedirect
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.accountweb.AccountWebFragment
import ru.telvolin.connect.screens.virt.ScreenPromo
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setInvisible
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class SwitchAccountBottomSheetDialog : BottomSheetDialogBase() {

    /**
     * Every row is appended to the LinearLayout with id container inside this layout.
     */
    override val layout: Int = R.layout.change_account_main_container

    /**
     * Both callbacks default to no-ops, so a sheet made through getInstance alone can still be
     * clicked without failing.
     */
    var refreshUserStatusAction: () -> Unit = {}
    /**
     * Receives the tapped profile only after the sheet has been dismissed.
     */
    var accountClickListener: (AuthProfile) -> Unit = {}
    var LOG_TAG = "БЛОК MA"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cancel label only closes the sheet and changes nothing else.
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // With no master profile, no rows are added and the sheet shows only the cancel label.
        ControllerAuth.getMasterProfile()?.let { master ->

            val container = requireView().findViewById<LinearLayout>(R.id.container)

            container.addView(
                createAccountView(
                    master
                )
            )

            val containerAll = requireView().findViewById<LinearLayout>(R.id.container)

            // A null slave list leaves the master as the only account row.
            master.getSlavesAndLocalVnSlaves()?.forEach {
                containerAll.addView(
                    createAccountView(
                        it
                    )
                )
            }

            // The add row goes before the virtual row, and both always end the list because they
            // are appended last.
            if (AppConfig.Featuers.isEnableVirtualNumber()) {
                containerAll.addView(
                    createAddAccountView()
                )
                containerAll.addView(
                    createVirtNumber()
                )
            }
        }

        // Forces the expanded state on show, so the whole list is visible without dragging;
        // design_bottom_sheet is the Material frame that holds the content.
        dialog?.setOnShowListener { dialog ->
            (dialog as BottomSheetDialog)
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?.let {
                    BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                }
        }

    }

    /**
     * Removes the highlight from every row's llContainer, so only the row highlighted next stays
     * marked. The loop runs up to childCount inclusive; getChildAt returns null for that last
     * index and the safe calls skip it.
     */
    private fun clearSelected() {
        val mLastIndex = requireView().findViewById<LinearLayout>(R.id.container).childCount
        for (mCurrentIndex in 0..mLastIndex) {
            requireView().findViewById<LinearLayout>(R.id.container)?.getChildAt(mCurrentIndex)?.findViewById<LinearLayout>(R.id.llContainer)?.background = null
        }
    }

    /**
     * Derives the display values for one profile and delegates to the seven-argument overload. A
     * numberColor of 0 means no color override, as checked there.
     */
    private fun createAccountView(account: AuthProfile): View {
        val msisdn = UtilFormatMsisdn.clearFormatting(account.msisdn, true)
        val avatar = HelperSettings.getProfileAvatar(activity, msisdn)

        var numberColor = 0
        if (account.isError()) {
            numberColor = R.color.text_error_orange
        }

        val isMainAccount = account.isActive()

        // An active account shows its name; any other shows msisdnType, or the personal phone
        // label when that is null.
        var textTypeNumber: String? = if (isMainAccount) {
            account.getName()
        } else {
            account.msisdnType ?: requireActivity().getString(R.string.settings_account_personal_phone_type)
        }

        var balanceValueStr = ""

        // With balance value 150 and the BALANCE feature enabled for this number, the suffix
        // becomes " (150 ₽)". A missing balance gives an empty value and no suffix.
        val balance = ControllerBalance.getBalance(account.instance_id)
        val valueTemp = balance?.value ?: ""
        val balanceValue = valueTemp.toString()
        if (FeatureToggle.getStatusForUser(msisdn, FeatureToggle.Feature.BALANCE) == FeatureToggle.Status.ENABLED && balanceValue.isNotEmpty())
            balanceValueStr = " ($balanceValue \u20BD)"

        // Pending and error captions replace the type text; error is applied last, so it wins if
        // both are true.
        if (account.isPendign()) {
            textTypeNumber = getString(R.string.settings_account_status_connecting)
        }
        if (account.isError()) {
            textTypeNumber = getString(R.string.settings_account_status_error_connection)
        }

        val numberText = UtilFormatMsisdn.formatFullMsisdn(account.msisdn)

        // Icon priority: warning for a connection error or a redirect-settings error, otherwise
        // connecting for pending, otherwise info.
        val numberIcon: Int
        if (account.isError() || HelperVnRedirect.getProfileRedirectSettingsApplyErrorStatus(account)) {
            numberIcon = R.drawable.ic_warning
        } else {
            numberIcon = if (account.isPendign()) {
                R.drawable.ic_connecting_new
            } else {
                R.drawable.ic_info_red
            }
        }

        val accountView = createAccountView(account, avatar, textTypeNumber!!, numberColor, numberText, numberIcon, balanceValueStr)

        // Отображаем/Скрываем иконку ошибки
        if (account.isError()) {
            accountView.findViewById<View>(R.id.icon).setGone()
            accountView.findViewById<View>(R.id.error_ico).setVisible()
        } else {
            accountView.findViewById<View>(R.id.icon).setVisible()
            accountView.findViewById<View>(R.id.error_ico).setGone()
        }

        // Dismisses before invoking the listener, so the sheet is already closing when the caller
        // reacts.
        accountView.findViewById<LinearLayout>(R.id.llContainer).setOnClickListener {
            dismiss()
            accountClickListener.invoke(account)
        }

        // Hides the virtual-promo views in an ordinary account row.
        setViewsVirtVisibility(accountView, false)

        return accountView
    }

    /**
     * Reuses the account item layout, hiding the avatar, caption and status icon and showing the
     * plus and arrow views.
     */
    private fun createAddAccountView(): View {
        val accountView = LayoutInflater.from(activity).inflate(R.layout.item_account_change, null)
        accountView.findViewById<CustomAvatarImageView>(R.id.avatar).visibility = View.GONE
        accountView.findViewById<View>(R.id.add_ico).visibility = View.VISIBLE
        accountView.findViewById<View>(R.id.arrow).visibility = View.VISIBLE
        accountView.findViewById<View>(R.id.info).setGone()
        accountView.findViewById<TextView>(R.id.phone).text = requireActivity().getString(R.string.contacts_add_number)
        accountView.findViewById<View>(R.id.icon).setGone()

        accountView.setOnClickListener {
            Event.vntAkkAccountAddNumberClick(requireContext())
            dismiss()
            // Both outcomes of the add flow go back one screen and refresh the user status, so a
            // cancelled add is handled like a completed one.
            ControllerAuth.addSlave(object : AuthCallback {
                override fun cancel() {
                    Navigation.backScreen()
                    refreshUserStatusAction.invoke()
                }

                override fun complete() {
                    Navigation.backScreen()
                    refreshUserStatusAction.invoke()
                }
            })
        }

        setViewsVirtVisibility(accountView, false)
        return accountView
    }

    /**
     * Shows the virtual views and hides the account views; tapping sends a metric with the same
     * description text that is displayed and opens the promo screen.
     */
    private fun createVirtNumber(): View {
        val accountView = LayoutInflater.from(activity)
            .inflate(R.layout.item_account_change, null)
            .also { setViewsVirtVisibility(it, true) }
            .also { goneViewsNoVirt(it) }
            .also {
                it.findViewById<TextView>(R.id.virtualDesc).text =
                    HelperVirt.getVirtualDesc()
            }
            .also {
                it.setOnClickListener {
                    dismiss()
                    HelperMetrica.sendVirtualDescClick(HelperVirt.getVirtualDesc())
                    Navigation.showScreen(ScreenPromo())
                }
            }
            .also {
                it.findViewById<View>(R.id.ic_cloud).setInvisible()
            }

        return accountView
    }

    /**
     * info is the fallback caption and balance is the suffix appended to it. number arrives
     * already formatted and is cleared again wherever it is compared or used as a key.
     */
    private fun createAccountView(
        account: AuthProfile,
        avatar: Bitmap?,
        info: String,
        infoColor: Int,
        number: String,
        iconInfo: Int,
        balance: String
    ): View {
        val accountView =
            LayoutInflater.from(activity).inflate(R.layout.item_account_change, null)

        // Highlights llContainer when the current number equals this row's cleared number, with a
        // theme-dependent color. It runs once now and again after clearSelected when the icon is
        // tapped.
        val setSelectedFun: () -> Unit = {
            if (ControllerAuth.getMsisdnClear() == UtilFormatMsisdn.clearFormatting(number, true)) {
                accountView.findViewById<LinearLayout>(R.id.llContainer).let {
                    it.setBackgroundColor(
                        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) ContextCompat.getColor(
                            accountView.context,
                            R.color.white_space
                        ) else
                            ContextCompat.getColor(
                                accountView.context,
                                R.color.black_smoke
                            )
                    )
                }
            }
        }
        setSelectedFun()

        val virtNumberIcon = accountView.findViewById<View>(R.id.virt_number_icon)
        virtNumberIcon.show(account.isVirtual())

        val tempInfo = accountView.findViewById<TextView>(R.id.info)
        val tempAvatar = accountView.findViewById<ImageView>(R.id.avatar)
        // The callback sets the profile avatar, or the empty placeholder when there is none, and
        // sets the caption to the alias, or to info when there is none, plus the balance suffix.
        // Exceptions thrown inside it are caught and ignored.
        ProfileHelper.regAccountChangeListener(
            UtilFormatMsisdn.clearFormatting(
                number,
                true
            )
        ) { profile ->
            try {
                profile?.avatar?.let {
                    UtilImgLoader.displayImage(
                        it,
                        tempAvatar
                    )
                } ?: UtilImgLoader.displayImage(
                    R.drawable.avatar_empty,
                    tempAvatar
                )
                tempInfo.text = "${profile?.alias ?: info}$balance"

            } catch (e: Exception) {
            }
        }

        // 0 keeps the caption color from the layout.
        if (infoColor != 0) tempInfo.let {
            it.setTextColor(
                ContextCompat.getColor(
                    requireContext(), infoColor
                )
            )
        }

        accountView.findViewById<TextView>(R.id.phone).text = UtilFormatMsisdn.formatFullMsisdn(number)
        // The click handler is attached only for accounts that are neither in error nor pending,
        // and it acts only for the active account. It moves the highlight to this row, then
        // dismisses the sheet and opens the account web screen.
        accountView.findViewById<ImageView>(R.id.icon).let { icon ->

            if (!account.isError() && !account.isPendign()) {
                icon.setOnClickListener {
                    if (account.isActive()) {
                        clearSelected()
                        setSelectedFun()
                        dismiss()
                        Navigation.showScreen(AccountWebFragment.getInstance())
                    }
                }
            }

            // The status icon is drawn for every account, whether or not it is clickable.
            UtilImgLoader.displayImage(
                iconInfo,
                icon
            )
        }

        // A second highlight on the outer container compares the formatted forms of both numbers.
        // The matching row gets the onboarding background and all other rows get white, regardless
        // of theme.
        accountView.findViewById<ViewGroup>(R.id.clItemAccChange).let {
            val backgroundId =
                if (UtilFormatMsisdn.formatFullMsisdn(ControllerAuth.getMsisdnClear()) ==
                    UtilFormatMsisdn.formatFullMsisdn(number)
                ) {
                    R.color.onboarding_background
                } else {
                    R.color.white
                }

            it.setBackgroundColor(
                ContextCompat.getColor(
                    accountView.context,
                    backgroundId
                )
            )
        }

        return accountView
    }

    private fun setViewsVirtVisibility(accountView: View, isVirt: Boolean) {
        accountView.findViewById<LinearLayout>(R.id.llVirtViews)?.show(isVirt)
    }

    /**
     * Hides the avatar, caption, number and status icon, so the virtual row shows only its own
     * views.
     */
    private fun goneViewsNoVirt(accountView: View) {
        accountView.findViewById<CustomAvatarImageView>(R.id.avatar).setGone()
        accountView.findViewById<TextView>(R.id.info).setGone()
        accountView.findViewById<TextView>(R.id.phone).setGone()
        accountView.findViewById<ImageView>(R.id.icon).setGone()
    }

    /**
     * Listeners are removed before the fragment finishes destroying, so their callbacks stop
     * touching this sheet's rows.
     */
    override fun onDestroy() {
        removeListeners()
        super.onDestroy()
    }

    /**
     * Removes listeners by the cleared numbers of the master and each slave that the auth
     * controller reports at this point.
     */
    private fun removeListeners() {
        ControllerAuth.getMasterProfile()?.let { master ->

            master.getMsisdnClear()?.let {
                ProfileHelper.removeListener(it)
            }

            master.getSlavesAndLocalVnSlaves()?.forEach {
                it.getMsisdnClear()?.let {
                    ProfileHelper.removeListener(it)
                }
            }
        }
    }

    companion object {
        /**
         * The fragment tag is the simple class name and is used both to show the sheet and to look
         * it up.
         */
        val KEY = SwitchAccountBottomSheetDialog::class.java.simpleName

        fun getInstance() = SwitchAccountBottomSheetDialog()

        /**
         * Builds a new sheet on each call, but shows it only when no fragment with this tag is
         * already in the manager, so repeated calls do not stack sheets.
         */
        fun initAndShow(
            fragmentManager: FragmentManager,
            refreshUserStatusAction: () -> Unit,
            accountClickListener: (AuthProfile) -> Unit
        ) {
            val sheet = getInstance().apply {
                this.refreshUserStatusAction = refreshUserStatusAction
                this.accountClickListener = accountClickListener
            }
            val prev = fragmentManager.findFragmentByTag(KEY)
            if (!sheet.isAdded && prev == null) {
                sheet.show(fragmentManager, KEY)
            }
        }

    }
}
