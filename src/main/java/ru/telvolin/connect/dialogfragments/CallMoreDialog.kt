/*
 * Bottom sheet with block, remove and cancel actions. The host sets the optional callbacks on the
 * instance from getInstance. Each action dismisses the sheet, then calls its callback if set.
 * Cancel only dismisses.
 */
package ru.telvolin.connect.dialogfragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.telvolin.connect.R

class CallMoreDialog : BottomSheetDialogBase() {

    /**
     * Plain fields, not saved state: after the fragment is recreated they are null, and the
     * buttons just close the sheet.
     */
    var blockListener: (() -> Unit)? = null
    var removeListener: (() -> Unit)? = null

    override val layout = R.layout.call_more_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // Dismiss runs before the callback, so the callback runs while the sheet is closing.
        requireView().findViewById<Button>(R.id.block).setOnClickListener {
            dismiss()
            blockListener?.let { it() }
        }

        requireView().findViewById<Button>(R.id.remove).setOnClickListener {
            dismiss()
            removeListener?.let { it() }
        }
    }

    companion object {
        val KEY = "CallMoreDialog"

        fun getInstance(): CallMoreDialog {
            return CallMoreDialog()
        }
    }
}
