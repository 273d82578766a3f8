/*
 * Works like TooMuchPinsDialog but inflates too_much_pins_layout_stream; its KEY holds the same
 * string, so a lookup by tag cannot tell the two dialogs apart.
 */
package ru.telvolin.connect.dialogfragments.toomuchpins

import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class TooMuchPinsDialogStream : BaseDialogFragment(){

    override val layout: Int = R.layout.too_much_pins_layout_stream

    companion object {
        val KEY = "TooMuchPinsDialog"

        fun getInstance() = TooMuchPinsDialogStream()
    }

    override fun onViewPrepare() {
        view!!.findViewById<TextView>(R.id.ok).setOnClickListener { dismiss() }
    }
}
