/*
 * Shows a two-button confirmation dialog. The save and delete buttons each run their own optional
 * callback and then close the dialog; the caller assigns onSave and onDelete after creating the
 * instance.
 */
package ru.telvolin.connect.dialogfragments.deletereservsure

import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class DeleteReserveSureDialog : BaseDialogFragment() {

    override val layout: Int = R.layout.delete_reserve_sure_layout

    var onSave: (() -> Unit)? = null
    var onDelete: (() -> Unit)? = null

    companion object {

        val KEY = "DeleteReserveSureDialog"

        fun getInstance(): DeleteReserveSureDialog {
            return DeleteReserveSureDialog()
        }
    }

    override fun onViewPrepare() {
        // A null callback is skipped, but the tap still closes the dialog.
        view!!.findViewById<TextView>(R.id.save).setOnClickListener {
            onSave?.invoke()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.delete).setOnClickListener {
            onDelete?.invoke()
            dismiss()
        }
    }
}
