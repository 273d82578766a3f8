/*
 * Shows the account-switching bottom sheet over an AppCompatActivity and routes the profile the
 * user picks. showTopSheetDialog stores the two callbacks, passes the refresh callback to
 * SwitchAccountBottomSheetDialog and handles its selection in one of four ways. A profile in error
 * opens DialogSomethingWrong with a retry. A profile whose isPendign() is true is ignored. A
 * profile flagged by HelperVnRedirect gets the redirect-settings error dialog, and any other
 * profile goes to the stored click callback.
 */
package ru.telvolin.connect.screens.switch_account

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.zenbeno.lib_async.interfaces.ITaskComplete
import ru.telvolin.connect.application.App
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.dialogfragments.switchaccount.SwitchAccountBottomSheetDialog
import ru.telvolin.connect.dialogs.DialogSomethingWrong
import ru.telvolin.connect.dialogs.DialogVnRedirectSettingsApplyError
import ru.telvolin.connect.helpers.vn.HelperVnRedirect

/**
 * The activity must be an AppCompatActivity, since showTopSheetDialog casts it to reach the
 * support fragment manager, and the cast throws ClassCastException otherwise.
 */
class SwitchAccountDialog(private val activity: Activity) {

    /**
     * Assigned on every showTopSheetDialog call before the sheet opens, so any profile selected
     * from that sheet finds it set.
     */
    private lateinit var onAccountClickedAction: (AuthProfile) -> Unit
    private lateinit var refreshUserStatusAction: () -> Unit

    val dialog : BottomSheetDialog by lazy { BottomSheetDialog(activity) }

    fun showTopSheetDialog(
        onAccountClickedAction: (AuthProfile) -> Unit,
        refreshUserStatusAction: () -> Unit) {

        this.onAccountClickedAction = onAccountClickedAction
        this.refreshUserStatusAction = refreshUserStatusAction

        val fm: FragmentManager = (activity as AppCompatActivity).supportFragmentManager

        SwitchAccountBottomSheetDialog.initAndShow(fm, refreshUserStatusAction) { selectedProfile ->
            if (selectedProfile.isError()) {
                val pd = DialogSomethingWrong(activity, selectedProfile)
                // Retrying reopens the account sheet with the same actions
                pd.onRepeatListener = {
                    showTopSheetDialog(onAccountClickedAction, refreshUserStatusAction)
                }
                pd.show()
            } else if (selectedProfile.isPendign()) {}
            else {
                if (HelperVnRedirect.getProfileRedirectSettingsApplyErrorStatus(selectedProfile)) {
                    // A flagged profile gets only this error dialog, so it never reaches
                    // onAccountClickedAction on this path.
                    openVnRedirectSettingsApplyErrorDialog(selectedProfile, ITaskComplete {
                    })
                } else {
                    switchProfileClicked(selectedProfile)
                }
            }
        }
    }

    private fun openVnRedirectSettingsApplyErrorDialog(profile: AuthProfile, task: ITaskComplete) {
        val context = App.getContext();
        DialogVnRedirectSettingsApplyError.show(context, task::complete, profile)
    }

    private fun switchProfileClicked(selectedProfile: AuthProfile) {
        onAccountClickedAction?.let { it(selectedProfile) }
    }
}
