/*
 * Notice dialog built on BaseDialogFragment with one OK action that closes it.
 */
package ru.telvolin.connect.dialogfragments

import android.widget.TextView
import ru.telvolin.connect.R

class UnsupportedFileDialog : BaseDialogFragment() {

    override val layout = R.layout.dialog_unsupported_file

    override fun onViewPrepare() {
        // OK only dismisses. Nothing is reported back to the host.
        requireView().findViewById<TextView>(R.id.ok).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        const val KEY = "UnsupportedFileDialog"

        fun getInstance(): UnsupportedFileDialog {
            return UnsupportedFileDialog()
        }
    }
}
