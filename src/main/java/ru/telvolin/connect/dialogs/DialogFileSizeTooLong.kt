/*
 * Full-height dialog telling the user a file is too large to share. init creates the dialog, sizes
 * its window, fills the description with the current share limit and wires the close button. show
 * then only displays it.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import android.view.View
import android.view.ViewGroup

import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.logic.controllers.ControllerSettings

class DialogFileSizeTooLong(
    val activity: Activity
) : ADialog() {

    private val dialog: Dialog
    private lateinit var buttonClose: View

    init {
        dialog = createDialog(activity, R.layout.dialog_file_size_too_long, false)
        configDialog()
        findViews()
        initButtons()
    }

    private fun configDialog() {
        val params = dialog.window!!.attributes
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = params
    }

    private fun findViews() {
        buttonClose = dialog.findViewById(com.mts.talker.R.id.btn_close)
        // If the layout has no description view, the text stays as the layout defines it.
        dialog.findViewById<TextView?>(R.id.tv_description)?.let {
            val template = UtilResources.getString(R.string.error_file_too_big_description)
            // The limit is divided by 1024 * 1024 before formatting, so 20971520 becomes 20 in the
            // template.
            val formattedText = String.format(template, ControllerSettings.getMaxFileSizeShare() / (1024 * 1024))
            it.text = formattedText
        }
    }

    private fun initButtons() {
        buttonClose.setOnClickListener {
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
