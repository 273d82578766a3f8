/*
 * Builds a full-height dialog from dialog_bot_permission that shows the given title text and
 * reports the user's answer to callback: true for allow, false for close, each followed by
 * dismissal. Everything is wired in init, so the dialog is ready once constructed and only show
 * remains.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R

class DialogBotPermission(val activity: Activity, val title: String, val callback: ITaskResult<Boolean>?) : ADialog() {

    private var dialog: Dialog = createDialog(activity, R.layout.dialog_bot_permission, false)

    private lateinit var permsText: TextView
    private lateinit var buttonAllow: View
    private lateinit var buttonClose: View
    private var screenWidth = 0


    /**
     * findViews must come before initButtons and initData, since both use lateinit views that it
     * assigns.
     */
    init {
        configDialog()
        findViews()
        initButtons()
        initData()
    }

    private fun initData() {
        permsText.text = title
    }

    private fun configDialog() {
        val params = dialog.window!!.attributes

        params.height = WindowManager.LayoutParams.MATCH_PARENT

        dialog.window!!.attributes = params

    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
        permsText = dialog.findViewById(R.id.tv_perms_text)
        buttonAllow = dialog.findViewById<View>(com.mts.talker.R.id.button_allow)
        buttonClose = dialog.findViewById<View>(R.id.button_close)
    }


    private fun initButtons() {
        // Allow perms
        buttonAllow.setOnClickListener {
            // The result is sent before dismissing; with a null callback the button only closes
            // the dialog.
            callback?.result(true)
            close()
        }
        // Close dialog:
        buttonClose.setOnClickListener {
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
