/*
 * Shows a notice dialog that cannot be cancelled and whose only way out is the action_main view;
 * initAndShow builds a fresh instance, shows it under a private tag and returns it so the caller
 * keeps a handle.
 */
package ru.telvolin.connect.dialogfragments.vncannotbeboughtyet

import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class VNCannotBeBoughtYetDialog : BaseDialogFragment(true) {

    override val layout = R.layout.vn_cannot_be_bought_yet_dialog_layout

    companion object {
        private val KEY = "VNCannotBeBoughtYetDialog"
        val STICKY_NOTES_KEY = "STICKY_NOTES_KEY"
        /**
         * The getter runs on each access, so every read yields a new, unshown dialog rather than a
         * shared one.
         */
        val instance: VNCannotBeBoughtYetDialog
            get() = VNCannotBeBoughtYetDialog()

        fun initAndShow(fragmentManager: FragmentManager): VNCannotBeBoughtYetDialog {
            val dialog = instance
            dialog.show(fragmentManager, KEY)
            return dialog
        }
    }

    override fun onViewPrepare() {
        isCancelable = false
        view!!.findViewById<TextView>(R.id.action_main).setOnClickListener { dismiss() }
    }
}
