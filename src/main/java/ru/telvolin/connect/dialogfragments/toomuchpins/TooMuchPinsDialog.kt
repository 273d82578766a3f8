/*
 * Shows a dialog built from too_much_pins_layout whose ok view only dismisses it; getInstance
 * returns a new instance, and KEY is the tag to show it under.
 */
package ru.telvolin.connect.dialogfragments.toomuchpins

import android.widget.TextView

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class TooMuchPinsDialog : BaseDialogFragment(){

    override val layout: Int = R.layout.too_much_pins_layout

    companion object {
        val KEY = "TooMuchPinsDialog"

        fun getInstance() = TooMuchPinsDialog()
    }

    override fun onViewPrepare() {
        view!!.findViewById<TextView>(R.id.ok).setOnClickListener { dismiss() }
    }
}
