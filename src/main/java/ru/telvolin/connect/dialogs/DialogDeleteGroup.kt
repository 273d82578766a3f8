/*
 * Bottom sheet confirming deletion of a group. It reuses the delete-contact confirmation layout
 * without changing its button texts, so the labels are those the layout defines. Wiring happens in
 * onViewCreated, after the base class has inflated layout. Delete runs onDeleteGroup, if set, and
 * then dismisses.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class DialogDeleteGroup(
    val activity: Activity,
    var onDeleteGroup: (() -> Unit)? = null
) : BottomSheetDialogBase() {

    companion object {
        val KEY = "DialogDeleteGroup"
    }

    override val layout: Int = R.layout.delete_contact_confirm_screen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.delete).setOnClickListener {
            onDeleteGroup?.invoke()
            close()
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            close()
        }
    }

    private fun close() {
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        val existingFragment = childFragmentManager.findFragmentByTag(KEY)
        // Shows only when this instance is not attached and no fragment already holds the tag, so
        // repeated calls don't stack sheets.
        if (!isAdded && existingFragment == null) {
            show(childFragmentManager, KEY)
        }
    }
}
