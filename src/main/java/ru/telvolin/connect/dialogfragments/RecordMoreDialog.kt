/*
 * Bottom sheet offering share, rename and delete, plus cancel. The host sets the nullable
 * listeners after getInstance. Each action dismisses first, then calls its listener, so with no
 * listener set the action only closes the sheet.
 */
package ru.telvolin.connect.dialogfragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.telvolin.connect.R

class RecordMoreDialog : BottomSheetDialogBase() {

    var shareListener: (() -> Unit)? = null
    var renameListener: (() -> Unit)? = null
    var deleteListener: (() -> Unit)? = null

    override val layout = R.layout.record_more_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Share and rename are looked up as TextView and delete as Button. Button extends
        // TextView, but the looked-up type must still match the view in record_more_layout.
        requireView().findViewById<TextView>(R.id.share).setOnClickListener {
            dismiss()
            shareListener?.let { it() }
        }

        requireView().findViewById<TextView>(R.id.rename).setOnClickListener {
            dismiss()
            renameListener?.let { it() }
        }


        requireView().findViewById<Button>(R.id.delete).setOnClickListener {
            dismiss()
            deleteListener?.let { it() }
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    companion object {

        val KEY = "RecordMoreDialog"

        /**
         * No arguments or listeners are passed in, so the caller must set the listeners on the
         * returned object.
         */
        fun getInstance(): RecordMoreDialog {
            return RecordMoreDialog()
        }
    }
}
