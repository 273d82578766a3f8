/*
 * Shows a centered, full-height dialog that names the system permission the user must grant in
 * settings, then either opens the app's permission screen or reports a refusal. The init block
 * creates the dialog, finds the views, sets the text for the permission and wires the buttons.
 * initText and initButtons need the views that findViews assigns, so that order must hold. Only
 * the close button reports to callback, and it passes false.
 */
package ru.telvolin.connect.dialogs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.permission.UtilPermission
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R

class DialogPermissionGoToAppPermsScreen(
    val activity: Activity,
    val permission: String,
    val callback: ITaskResult<Boolean>?
) : ADialog() {

    private var dialog: Dialog

    private var screenWidth = 0

    private lateinit var permsText: TextView
    private lateinit var buttonAllow: View
    private lateinit var buttonClose: View


    init {
        dialog = createDialog(activity, R.layout.dialog_permission_window_center, false)
        configDialog()
        findViews()
        initText()
        initButtons()
    }

    private fun configDialog() {
        // Only the height is changed; width and gravity keep the dialog's defaults.
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)

        permsText = dialog.findViewById(R.id.tv_perms_text)
        buttonAllow = dialog.findViewById(com.mts.talker.R.id.button_allow)
        buttonClose = dialog.findViewById(R.id.button_close)
    }

    private fun initText() {
        // Matches the permission string against five Manifest constants; e.g.
        // Manifest.permission.RECORD_AUDIO gets the record-audio text, while any other string,
        // such as Manifest.permission.READ_SMS, falls through to the camera text.
        val text = when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> activity.getString(R.string.permission_settings_location_system)
            Manifest.permission.READ_EXTERNAL_STORAGE -> activity.getString(R.string.permission_settings_storage_read_system)
            Manifest.permission.CAMERA -> activity.getString(R.string.permission_settings_camera_system)
            Manifest.permission.RECORD_AUDIO -> activity.getString(R.string.permission_settings_record_audio_system)
            Manifest.permission.READ_CONTACTS -> activity.getString(R.string.permission_settings_contacts_system)
            else -> activity.getString(R.string.permission_settings_camera_system)
        }
        permsText.text = text
    }

    private fun initButtons() {
        // The allow path dismisses and opens settings without calling callback.
        buttonAllow.setOnClickListener {
            close()
            UtilPermission.openAppPermissionScreen()
        }
        buttonClose.setOnClickListener {
            // callback may be null, in which case the close button only dismisses.
            callback?.result(false)
            close()
        }
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
