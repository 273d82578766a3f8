/*
 * Shows a full-height, undimmed dialog offering to block a contact. The layout is inflated here,
 * handed to createDialog, and then the window is sized and both buttons are wired. The callbacks
 * are vars read at click time, so they may be set after construction. Every exit runs close,
 * including a tap on the layout background, so onCancelClick fires on each dismissal.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import ru.telvolin.connect.R

class DialogContactInfoMore(
    val activity: Activity
) : ADialog() {

    private val dialog: Dialog

    var onBlockContactClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null

    init {
        val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_info_more, null)
        dialog = createDialog(activity, dialogLayout, false)
        configDialog()
        initButtons()
        dialogLayout.setOnClickListener { close() }
    }

    private fun configDialog() {
        dialog.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = window.attributes
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.new_contact_blocked).setOnClickListener {
            // Block runs before close, so onCancelClick still follows it.
            onBlockContactClick?.invoke()
            close()
        }
        dialog.findViewById<TextView>(R.id.new_contact_cancel).setOnClickListener {
            close()
        }
    }

    private fun close() {
        onCancelClick?.invoke()
        dialog.dismiss()
    }

    fun show(){
        dialog.show()
    }
}
