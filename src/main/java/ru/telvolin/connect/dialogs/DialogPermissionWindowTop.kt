/*
 * Shows a full-height prompt whose allow button dismisses it, runs the optional onOkClick and then
 * calls UtilPermission.openPermissionWindowOnTop, while the later button only dismisses it.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.R

class DialogPermissionWindowTop(
    val activity: Activity,
    val onOkClick: (() -> Unit)? = null
) : ADialog() {

    private var dialog: Dialog

    private var screenWidth = 0

    private lateinit var buttonAllow: View
    private lateinit var buttonLater: View


    init {
        dialog = createDialog(activity, R.layout.dialog_permission_window_top, false)
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        val layoutParams = dialog.window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = layoutParams
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
        buttonAllow = dialog.findViewById(com.mts.talker.R.id.button_allow)
        buttonLater = dialog.findViewById(R.id.button_later)
    }

    private fun initButtons() {
        buttonAllow.setOnClickListener {
            // Dismissal comes first, then onOkClick, so the hook runs with the dialog already gone
            // and before the permission screen is requested.
            close()
            onOkClick?.invoke()
            UtilPermission.openPermissionWindowOnTop()
        }
        buttonLater.setOnClickListener {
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
