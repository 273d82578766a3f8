/*
 * Shows a full-height dialog pinned to the bottom that asks for location permission. Allow calls
 * HelperPermissions.requestLocationPermission with the owning Activity and then dismisses; Later
 * only dismisses. The buttons are looked up when the listeners are bound, not stored in fields.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.HelperPermissions

class DialogGpsPermition(val activity: Activity, val onPermissionAllowAction: (() -> Unit)? = null) : ADialog() {

    private var dialog: Dialog = createDialog(
        activity,
        R.layout.dialog_gps_permission,
        false
    )

    private var screenWidth: Int = 0

    init {
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Gravity.BOTTOM anchors the window to the lower edge of the screen. The edited attributes
        // must be written back for the height and gravity changes to apply.
        layoutParams.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = layoutParams
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        dialog.findViewById<Button>(R.id.dialog_allow_button).setOnClickListener {
            // Only the request is started here; this class has no code that receives the grant or
            // the denial.
            HelperPermissions.requestLocationPermission(activity)
            close()
        }
        dialog.findViewById<Button>(R.id.dialog_later_button).setOnClickListener { close() }
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
