/*
 * Shows a fixed notice that a remote file was deleted. Construction builds the dialog, sizes its
 * window to full height and centres it, and wires tv_close to dismiss it. Nothing is displayed
 * until show is called.
 */
package ru.telvolin.connect.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogs.ADialog

class RemoteFileDeletedDialog(val activity: Activity) : ADialog() {

    // Dialog
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_remote_file_deleted, true)

    private var screenWidth: Int = 0

    init {

        configDialog()
        initButtons()
    }

    private fun configDialog(){
        // window!! throws if the dialog has no window. The edited attributes are assigned back so
        // the window applies them.
        with(dialog.window!!) {
            val lp = this.attributes
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            attributes = lp
        }
    }

    private fun initButtons(){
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
