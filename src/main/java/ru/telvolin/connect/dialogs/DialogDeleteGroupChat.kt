/*
 * Bottom sheet asking whether to leave a group chat. The buttons are wired once the view exists.
 * Leave runs onLeaveGroup, if set, and then dismisses, while cancel dismisses and then calls
 * onDialogCancel.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class DialogDeleteGroupChat(
    val activity: Activity,
    var onLeaveGroup: (() -> Unit)? = null,
    val onDialogCancel: () -> Unit
) : BottomSheetDialogBase() {

    companion object {
        val KEY = "DialogDeleteGroupChat"
    }

    override val layout: Int = R.layout.dialog_group_delete

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.btn_leave).setOnClickListener {
            onLeaveGroup?.invoke()
            close()
        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            // onDialogCancel runs only from this button, not when the leave button or any other
            // path dismisses the sheet.
            close()
            onDialogCancel()
        }
    }

    private fun close() {
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        val existingFragment = childFragmentManager.findFragmentByTag(KEY)
        // Skips showing when this sheet is already added or the manager holds a fragment under
        // KEY.
        if (!isAdded && existingFragment == null) {
            show(childFragmentManager, KEY)
        }
    }
}
