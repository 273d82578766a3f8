/*
 * Builds a dialog saying a file is over the share size limit. Construction creates it from its
 * layout, stretches the window to full height and centres it, writes the limit into the
 * description, and makes the close text dismiss it. Nothing appears until show is called.
 */
package ru.telvolin.connect.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogs.ADialog
import ru.telvolin.connect.logic.controllers.ControllerSettings

class MaxFileSizeLimitPopup(val activity: Activity) : ADialog() {

    // Dialog
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_max_file_size_limit, true)

    private var screenWidth: Int = 0

    init {

        configDialog()
        findViews()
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
        val tv_close = dialog.findViewById(R.id.tv_close) as TextView

        tv_close.setOnClickListener {
            close()
        }
    }

    private fun findViews(){
        // The limit from ControllerSettings is divided by 1024 twice before formatting, so
        // 10485760 becomes 10. If the layout lacks this view, the description is left as it is.
        dialog.findViewById<TextView>(R.id.tv_description)?.also { description_tv ->
            description_tv.text = String.format(UtilResources.getString(R.string.error_file_too_big_description), ControllerSettings.getMaxFileSizeShare() / 1024 / 1024)
        }
    }

    private fun close(){
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }
}
