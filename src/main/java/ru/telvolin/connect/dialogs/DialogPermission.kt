/*
 * Shows a full-height permission prompt from a caller-supplied layout: its allow button closes the
 * prompt and opens the app's permission settings, and its later button just closes it. The layout
 * must contain views with the ids button_allow and button_later.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.mts.talker.R
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.permission.UtilPermission

class DialogPermission(
    val activity: Activity,
    val layout: Int
) : ADialog() {

    private var dialog: Dialog

    private var screenWidth = 0

    private lateinit var buttonAllow: View
    private lateinit var buttonLater: View


    init {
        dialog = createDialog(activity, layout, false)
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
        // If the given layout lacks either id, findViewById returns null, the assignment to the
        // non-null View field fails, and construction aborts.
        buttonAllow = dialog.findViewById(R.id.button_allow)
        buttonLater = dialog.findViewById(ru.telvolin.connect.R.id.button_later)
    }

    private fun initButtons() {
        buttonAllow.setOnClickListener {
            // The dialog is dismissed before the app leaves for the settings screen.
            close()
            UtilPermission.openAppPermissionScreen()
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
