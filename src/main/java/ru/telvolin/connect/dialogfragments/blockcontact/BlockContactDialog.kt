/*
 * A bottom sheet that asks the user to confirm blocking a contact. Cancel only closes the sheet.
 * The block button closes the sheet first and then calls the listener the caller set, so the block
 * action runs only on explicit confirmation.
 */
package ru.telvolin.connect.dialogfragments.blockcontact

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class BlockContactDialog : BottomSheetDialogBase() {

    companion object {
        val KEY = "BlockContactDialog"
        fun getInstance(): BlockContactDialog = BlockContactDialog()
    }

    /**
     * Stays null unless the caller assigns it, and then a block tap only dismisses.
     */
    var listener: (() -> Unit)? = null
    override val layout: Int = R.layout.block_contact_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.block).setOnClickListener {
            dismiss()
            listener?.invoke()
        }
    }
}
