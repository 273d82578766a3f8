/*
 * Shows a bottom sheet with the signed-in number and the master profile's other numbers, each
 * marked as receiving calls in the app, receiving them only over Wi-Fi, or not receiving them.
 * onViewCreated first reads the profiles from ControllerAuth and ControllerSettings, then fills
 * the views and the list. A status picked in CallSettingsSheetDialog is stored in inProgressAcc
 * before setIncomingStatus runs. That method checks permissions and then either asks for them or
 * lets changeNumberStatus update the views and persist the choice. When the sheet is shown,
 * setupRatio sizes it and places the save button, and onSlide keeps that button in place while the
 * sheet is dragged.
 */
package ru.telvolin.connect.dialogfragments.callsettings

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog

import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.permission.UtilPermission
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.dialogfragments.callsettingsbottomsheet.CallSettingsSheetDialog
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.callsettings.ScreenCallsProfileAdapter
import ru.telvolin.connect.screens.profile.ProfileChooseAccountAdapter.AccountData
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator.DISABLE
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator.ENABLE
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator.WIFI
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.SpController

/**
 * The sheet's sizes are only known once the dialog is shown, so they are kept in fields for the
 * slide callback; the profile fields are filled in onViewCreated.
 */
class CallSettingsBottomSheetDialog : BottomSheetDialogBase() {
    override val layout: Int = R.layout.call_settings_main_container

    private var masterProfile: AuthProfile? = null
    private var curProfileData: AccountData? = null
    private var cAuthProfile: AuthProfile? = null
    private var anotherProfiles: MutableList<AccountData>? = null
    /**
     * Holds the instance id and the status most recently picked in the chooser; setIncomingStatus
     * applies this pair rather than its own arguments.
     */
    private var inProgressAcc: Pair<String, CallEnableIndicator>? = null

    /**
     * expandedHeight, buttonHeight and collapsedMargin are set by setupRatio and read by onSlide,
     * so they stay 0 until the sheet has been shown.
     */
    private var expandedHeight = 0
    private var buttonHeight = 0
    private var buttonLayoutParams: LayoutParams? = null
    private var adapter: ScreenCallsProfileAdapter? = null
    private var isAllowChangeCallSettings = false
    private var collapsedMargin = 0

    var accountClickListener = { _: AuthProfile -> }

    /**
     * Gives the legend views the light or dark drawable of each state, following the current app
     * theme.
     */
    private fun initIndicatorMeaning() {
        val inAppIndicatorMeaning: Int
        val disableIndicatorMeaning: Int
        val wifiIndicator: Int
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            inAppIndicatorMeaning = ENABLE.lightIndicator
            disableIndicatorMeaning = DISABLE.lightIndicator
            wifiIndicator = WIFI.lightIndicator
        } else {
            inAppIndicatorMeaning = ENABLE.darkIndicator
            disableIndicatorMeaning = DISABLE.darkIndicator
            wifiIndicator = WIFI.darkIndicator
        }
        requireView().findViewById<View>(R.id.incoming_in_app).setBackgroundResource(inAppIndicatorMeaning)
        requireView().findViewById<View>(R.id.incoming_with_wifi).setBackgroundResource(wifiIndicator)
        requireView().findViewById<View>(R.id.incoming_disable).setBackgroundResource(disableIndicatorMeaning)
    }

    /**
     * Incoming calls off gives DISABLE whatever the Wi-Fi flag says; incoming on gives WIFI when
     * the number is Wi-Fi-only, and ENABLE otherwise.
     */
    private fun getIndicator(msisdn: String): CallEnableIndicator = if (ControllerSettings.isIncomingByMsisdn(msisdn)) if (ControllerSettings.isWiFiOnlyByMsisdn(msisdn)) WIFI else ENABLE else DISABLE

    /**
     * Does nothing when there is no master profile or no current msisdn, which leaves
     * curProfileData null and makes initCurrentProfile skip every view.
     */
    private fun initCurrentProfileData() {
        masterProfile = ControllerAuth.getMasterProfile()
        val msisdn = ControllerAuth.getMsisdn()
        if (masterProfile != null && msisdn != null) {
            // The current number is either the master itself or one of its slaves, matched by
            // msisdn.
            cAuthProfile = if (masterProfile!!.msisdn != null && masterProfile!!.msisdn == ControllerAuth.getMsisdn()) masterProfile else masterProfile!!.getSlaveByMsisdn(msisdn)
            val profileData = ProfileHelper.profileData[msisdn]
            // A saved alias from ProfileHelper takes priority over the profile's own name.
            val mainText = if (profileData != null && profileData.alias != null) profileData.alias else cAuthProfile?.getName()
            val number = UtilsFormatMsisdn.formatFullMsisdn(msisdn)
            val avatar = if (profileData != null) profileData.avatar else null
            // Balance is always 0 here, and initCurrentProfile hides the balance view.
            val balance = 0
            val indicator = getIndicator(msisdn)
            val isError = cAuthProfile!!.isError()
            val isPending = cAuthProfile!!.isPendign()
            val instanceId = cAuthProfile!!.instance_id
            val isVirtNumber = cAuthProfile!!.isVirtual()

            curProfileData = AccountData(mainText, number, null, avatar, balance, indicator, isError, isPending, instanceId, isVirtNumber)
        }
    }

    /**
     * Needs curProfileData to be set. A status for the current number goes straight into the
     * marker and the status text. Any other instance id updates the matching entries in
     * anotherProfiles, and the list is handed to the adapter again so the rows redraw.
     */
    private fun changeNumberStatus(status: CallEnableIndicator, instanceId: String?) {
        if (curProfileData!!.instanceId == instanceId) {
            requireView().findViewById<ImageView>(R.id.marker).setImageResource(if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) status.lightIndicator else status.darkIndicator)
            requireView().findViewById<TextView>(R.id.call_status_text).text = status.text
            curProfileData!!.indicator = status
        } else {
            for (data in anotherProfiles!!) {
                if (data.instanceId == instanceId) data.indicator = status
            }
            if (adapter != null) adapter!!.items = anotherProfiles!!
        }

        // Two flags are persisted for each number: DISABLE turns incoming calls off; ENABLE and
        // WIFI turn them on, and only WIFI also sets Wi-Fi-only.
        ControllerSettings.setIncoming(status != DISABLE, instanceId)

        if (status == WIFI) ControllerSettings.setWiFiOnly(true, instanceId)
        else ControllerSettings.setWiFiOnly(false, instanceId)
    }

    /**
     * Only the other numbers are switched off here; the current number's entry is left unchanged.
     * Every changeNumberStatus call also persists the change, and the adapter is refreshed once
     * more at the end.
     */
    private fun disableAllNumber() {
        if (anotherProfiles != null) {
            for (data in anotherProfiles!!) {
                changeNumberStatus(DISABLE, data.instanceId)
            }
            adapter?.items = anotherProfiles!!
        }
    }

    /**
     * Turning a number on needs microphone and phone permission, and on Android 10 and later it
     * also needs overlay permission. When one of these is missing, the picked status is not
     * applied. Instead the other numbers are switched off and the user is asked for permission.
     * Switching a number off is always applied, through the pair stored in inProgressAcc.
     */
    internal fun setIncomingStatus(status: CallEnableIndicator, instanceId: String?) {
        if (status == ENABLE || status == WIFI) {
            // SDK_INT greater than P means API 29 (Android 10) and later; on older versions the
            // overlay check is skipped and this stays false.
            val returnFromSettings = Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)
            if (!HelperPermissions.hasMicrophonePermission(activity) || !HelperPermissions.hasPhonePermission(activity) || returnFromSettings) {
                disableAllNumber()
                isAllowChangeCallSettings = true
                if (returnFromSettings) {
                    // The overlay prompt is shown instead of the microphone and phone request, so
                    // only one permission flow starts per attempt. Both buttons log which choice
                    // was made, and only the positive button opens the overlay settings.
                    AlertDialog.initAndShow(
                        childFragmentManager,
                        getString(R.string.window_top_dialog_title),
                        null,
                        getString(R.string.window_top_dialog_positive_button),
                        getString(R.string.window_top_dialog_negative_button),
                        {
                            Event.vntOnbShowOnTopPermissionClick(requireContext(), true)
                            UtilPermission.openPermissionWindowOnTop()
                        },
                        {
                            Event.vntOnbShowOnTopPermissionClick(requireContext(), false)
                        },
                        null,
                        null
                    )
                } else HelperPermissions.permissionsMicrAndPhoneHandler(activity as Activity?)
            } else {
                if (inProgressAcc != null) changeNumberStatus(inProgressAcc!!.second, inProgressAcc!!.first)
            }
        } else {
            if (inProgressAcc != null) changeNumberStatus(inProgressAcc!!.second, inProgressAcc!!.first)
        }
    }

    /**
     * With no avatar, initials from the main text are drawn on the master gradient; otherwise the
     * image is loaded into the same view.
     */
    private fun initCurrentProfile() {
        if (curProfileData != null) {
            requireView().findViewById<TextView>(R.id.main_text).text = curProfileData!!.mainText
            requireView().findViewById<TextView>(R.id.number).text = curProfileData!!.number
            requireView().findViewById<TextView>(R.id.balance).visibility = View.GONE

            if (curProfileData!!.avatar == null) {
                requireView().findViewById<CustomAvatarImageView>(R.id.avatar).setState(CustomAvatarImageView.STATE_INITIALS)
                requireView().findViewById<CustomAvatarImageView>(R.id.avatar).text = curProfileData!!.mainText
                requireView().findViewById<CustomAvatarImageView>(R.id.avatar).setAvatarBackgroundColor(ContextCompat.getColor(requireContext(), R.color.master_avatar_end))
                requireView().findViewById<CustomAvatarImageView>(R.id.avatar).setAvatarBackgroundGradient(ContextCompat.getColor(requireContext(), R.color.master_avatar_start), ContextCompat.getColor(requireContext(), R.color.master_avatar_end))
            } else {
                requireView().findViewById<CustomAvatarImageView>(R.id.avatar).setState(CustomAvatarImageView.STATE_IMAGE)
                UtilImgLoader.displayImage(curProfileData!!.avatar, requireView().findViewById(R.id.avatar))
            }

            requireView().findViewById<ImageView>(R.id.virt_number).visibility = if (curProfileData!!.isVirtNumber) View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.marker).setImageResource(if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) curProfileData!!.indicator.lightIndicator else curProfileData!!.indicator.darkIndicator)
            requireView().findViewById<TextView>(R.id.call_status_text).text = curProfileData!!.indicator.text

            // Tapping the current profile opens the status chooser, preselected with its
            // indicator. The result is stored in inProgressAcc before setIncomingStatus, which
            // relies on that order.
            requireView().findViewById<View>(R.id.current_profile).setOnClickListener {
                CallSettingsSheetDialog.initAndShow(
                    childFragmentManager, curProfileData!!.indicator
                ) { status: CallEnableIndicator? ->
                    inProgressAcc = Pair(curProfileData!!.instanceId, status!!)
                    setIncomingStatus(status, curProfileData!!.instanceId)
                }
            }
        }
    }

    /**
     * The list is created on the first call, so it exists even when the account's msisdn is null
     * and nothing is added to it.
     */
    private fun addToAccountsList(account: AuthProfile) {
        if (anotherProfiles == null) {
            anotherProfiles = ArrayList<AccountData>()
        }

        val msisdn = account.msisdn
        if (msisdn != null) {
            val profileData = ProfileHelper.profileData[msisdn]
            val mainText = if (profileData != null && profileData.alias != null) profileData.alias else account.getName()

            anotherProfiles!!.add(
                AccountData(
                    mainText, UtilsFormatMsisdn.formatFullMsisdn(msisdn),
                    null, profileData?.avatar, 0, getIndicator(msisdn),
                    account.isError(), account.isPendign(), account.instance_id, account.isVirtual()
                )
            )
        }
    }

    /**
     * Needs initCurrentProfileData to have run first, because the slave whose msisdn equals the
     * current number's is left out of the list.
     */
    private fun initAnotherProfiles() {
        if (masterProfile != null && masterProfile!!.getSlaves() != null) {
            for (profile in masterProfile!!.getSlaves()!!) {
                if (profile.msisdn != cAuthProfile!!.msisdn) {
                    addToAccountsList(profile)
                }
            }
        }
    }

    /**
     * Every row tap opens the same chooser and follows the same
     * inProgressAcc-then-setIncomingStatus path as the current profile. anotherProfiles stays null
     * when no slave was added, and then the list and the divider are hidden.
     */
    private fun initRecyclerView() {
        adapter = ScreenCallsProfileAdapter()
        requireView().findViewById<RecyclerView>(R.id.another_profiles_list).setLayoutManager(
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        )
        requireView().findViewById<RecyclerView>(R.id.another_profiles_list).setAdapter(adapter)
        adapter!!.onAccountClick = { accountData ->
            CallSettingsSheetDialog.initAndShow(
                childFragmentManager,
                accountData.indicator
            ) { status: CallEnableIndicator? ->
                inProgressAcc = Pair(accountData.instanceId, status!!)
                setIncomingStatus(status, accountData.instanceId)
            }
        }
        if (anotherProfiles != null) {
            adapter!!.items = anotherProfiles!!
        } else {
            requireView().findViewById<RecyclerView>(R.id.another_profiles_list).visibility = View.GONE
            requireView().findViewById<View>(R.id.another_profiles_divider).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.another_profiles_list).visibility = View.GONE
        }
    }

    /**
     * 90% of the window height in pixels, truncated; for example, a 2000 px window gives 1800.
     */
    private val bottomSheetDialogDefaultHeight: Int get() = windowHeight * 90 / 100

    /**
     * Assumes the fragment's context is an Activity, because the display metrics come from its
     * window manager.
     */
    private val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (requireContext() as Activity?)!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    /**
     * Returns early when the sheet has no design_bottom_sheet view. The save button and the scroll
     * view must sit in a RelativeLayout, or the LayoutParams casts fail.
     */
    private fun setupRatio(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout?>(R.id.design_bottom_sheet) ?: return

        val marginLayoutParams = requireView().findViewById<TextView>(R.id.save).layoutParams
        buttonLayoutParams = marginLayoutParams as LayoutParams
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED

        val layoutParams = bottomSheet.layoutParams

        layoutParams.height = bottomSheetDialogDefaultHeight
        expandedHeight = layoutParams.height
        // Collapsed height is the expanded height divided by 1.3; for example, 1800 gives a peek
        // of 1384.
        val peek = (expandedHeight / 1.3).toInt()
        bottomSheet.setLayoutParams(layoutParams)

        BottomSheetBehavior.from(bottomSheet).skipCollapsed = false
        BottomSheetBehavior.from(bottomSheet).peekHeight = peek
        BottomSheetBehavior.from(bottomSheet).isHideable = true

        // Takes the button's current height plus 40 px. With a 120 px button, buttonHeight is 160,
        // and a 1384 px peek puts the button's top margin at 1224 so it sits at the bottom of the
        // collapsed sheet.
        buttonHeight = requireView().findViewById<TextView>(R.id.save).height + 40
        collapsedMargin = peek - buttonHeight
        if (buttonLayoutParams != null) {
            buttonLayoutParams!!.topMargin = collapsedMargin
        }
        requireView().findViewById<TextView>(R.id.save).layoutParams = buttonLayoutParams

        val marginLayoutParamsScrollView = requireView().findViewById<NestedScrollView>(R.id.scroll).layoutParams

        val marginLayoutParamsScroll = marginLayoutParamsScrollView as LayoutParams
        // The bottom margin keeps the scrolled content from running under the save button.
        marginLayoutParamsScroll.bottomMargin = buttonHeight
        requireView().findViewById<NestedScrollView>(R.id.scroll).layoutParams = marginLayoutParamsScroll
    }

    /**
     * Sizing is delayed to the show listener because the bottom-sheet frame and the button must
     * exist before their layout params can be changed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dialogInterface: DialogInterface? -> setupRatio(dialogInterface as BottomSheetDialog) }
        (dialog as BottomSheetDialog).getBehavior().addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            // Moves the save button down with the sheet so it stays at the visible bottom edge
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. With the numbers
                // above, an offset of 0.5 gives 1224 + 0.5 × (1800 − 160 − 1224) = 1432, and 1
                // gives 1640, which is expandedHeight minus buttonHeight.
                if (slideOffset > 0) {
                    if (buttonLayoutParams != null) buttonLayoutParams!!.topMargin = (collapsedMargin + slideOffset * (expandedHeight - buttonHeight - collapsedMargin)).toInt()
                } else {
                    // Negative offsets mean the sheet is moving toward hidden, so the margin stays
                    // at its collapsed value.
                    if (buttonLayoutParams != null) buttonLayoutParams!!.topMargin = collapsedMargin
                }
                requireView().findViewById<TextView>(R.id.save).layoutParams = buttonLayoutParams
            }
        })
        return dialog
    }

    /**
     * The order matters: the profile data is read before the current profile is drawn, and the
     * other profiles are gathered before the adapter gets them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initIndicatorMeaning()
        initCurrentProfileData()
        initCurrentProfile()
        initAnotherProfiles()
        initRecyclerView()
        // Saving only records the flag and closes the sheet; every status change has already been
        // persisted when it was chosen.
        requireView().findViewById<TextView>(R.id.save).setOnClickListener {
            SpController(requireContext(), SpController.BASE_SP_KEY).put(SP_KEY, false)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The flag is also written to false on every dismissal, so closing without saving has the
        // same effect on it.
        SpController(requireContext(), SpController.BASE_SP_KEY).put(SP_KEY, false)
    }

    companion object {
        const val KEY: String = "CallSettingsBottomSheetDialog"
        const val SP_KEY: String = "CALL_SETTINGS_INIT"

        /**
         * Each access builds a new dialog, so no state carries over between calls.
         */
        val instance: CallSettingsBottomSheetDialog
            get() = CallSettingsBottomSheetDialog()

        /**
         * A new dialog is never added yet, so the check that really matters is whether a fragment
         * tagged KEY already exists; this prevents a second sheet from opening on top of the
         * first.
         */
        fun initAndShow(fragmentManager: FragmentManager, function: (AuthProfile) -> Unit) {
            val dialog = instance
            dialog.accountClickListener = function
            val dialogFragment = fragmentManager.findFragmentByTag(KEY)
            if (!dialog.isAdded && dialogFragment == null) {
                dialog.show(fragmentManager, KEY)
            }
        }
    }
}
