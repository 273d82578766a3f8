/*
 * Shows a fixed not-enough-free-space message. Construction builds the dialog from its layout,
 * makes the window full height and centred, and makes the close text dismiss it. Callers then call
 * show.
 */
package ru.telvolin.connect.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogs.ADialog

class NotEnoughFreeSpaceDialog(val activity: Activity) : ADialog() {

    // Dialog
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_not_enough_free_space, true)

    private var screenWidth: Int = 0

    init {

        configDialog()
        initButtons()
    }

    private fun configDialog(){
        with(dialog.window!!) {
            val lp = this.attributes
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            attributes = lp
        }
    }

    private fun initButtons(){
        // The cast throws if the layout has no tv_close view, so construction fails instead of
        // leaving the dialog without a close action.
        val tv_close = dialog.findViewById(R.id.tv_close) as TextView

        tv_close.setOnClickListener {
            close()
        }
    }

    private fun close(){
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }
}
