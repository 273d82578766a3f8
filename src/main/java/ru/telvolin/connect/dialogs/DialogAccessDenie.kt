/*
 * Wraps a plain Dialog built from dialog_access_denie and stretched to full window height, whose
 * confirm button only dismisses it; callers construct it and then call show.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager

import ru.telvolin.connect.R

class DialogAccessDenie(val activity: Activity) : ADialog() {

    private var dialog: Dialog = createDialog(activity, R.layout.dialog_access_denie, false)

    private lateinit var buttonOK: View

    /**
     * The order matters because buttonOK is lateinit: findViews must run before initButtons, or
     * the click setup throws. dialog is already set, since its initializer comes before this
     * block.
     */
    init {
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        val params = dialog.window!!.attributes

        params.height = WindowManager.LayoutParams.MATCH_PARENT

        // Writing the attributes back is what makes the height change reach the window.
        dialog.window!!.attributes = params

    }

    private fun findViews() {
        buttonOK = dialog.findViewById<View>(com.mts.talker.R.id.btn_confirm)
    }


    private fun initButtons() {
        // Close dialog:
        buttonOK.setOnClickListener { close() }
    }


    private fun close() {
        dialog.dismiss()
    }


    fun show() {
        dialog.show()
    }
}
