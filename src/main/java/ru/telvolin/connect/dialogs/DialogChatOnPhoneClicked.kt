/*
 * Shows a full-height dialog pinned to the bottom of the window with four text buttons. Call, copy
 * and add each run their matching constructor callback and then dismiss the dialog, while cancel
 * only dismisses it. The constructor builds the dialog through createDialog, and the init block
 * then sizes the window, reads the screen width and wires the buttons, so a caller only needs to
 * call show() afterwards.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R

class DialogChatOnPhoneClicked(val activity:Activity, val onCallListener:()->Unit,val onCopyListener:()->Unit,  val onAddListener:()->Unit) : ADialog() {

    /**
     * Initialized before the init block runs, because Kotlin runs property initializers and init
     * blocks in declaration order, so configDialog and initButtons already find a dialog.
     */
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_on_phone_clicked, false)
    private var screenWidth: Int = 0

    init {
        configDialog()
        findViews()

        initButtons()
    }

    private fun configDialog() {
        // Configuring dialog
        // Set area for dialog
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            this.height = WindowManager.LayoutParams.MATCH_PARENT
            this.gravity = Gravity.BOTTOM
        }
    }

    private fun findViews() {
        // Measure screen width
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.call).setOnClickListener{
            onCallListener()
            close()
        }
        dialog.findViewById<TextView>(R.id.copy).setOnClickListener{
            onCopyListener()
            close()
        }
        dialog.findViewById<TextView>(R.id.add).setOnClickListener{
            onAddListener()
            close()
        }
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
            close()
        }
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        // Showing  dialog
        dialog.show()
    }
}
