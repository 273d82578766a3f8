package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

/**
 * Bottom sheet that asks before deleting a contact. Button labels default to the delete and cancel
 * strings from the app's resources, so callers can override either one. Every argument may be left
 * out: the fragment manager rebuilds a shown sheet from saved state through the empty constructor.
 */
class DialogConfirmDeleteContact(
    val activity: Activity? = null,
    val confirmText: String = UtilResources.getString(R.string.dialog_button_delete_text),
    val cancelText: String = UtilResources.getString(R.string.dialog_button_cancel_text),
    val onConfirmListener: () -> Unit = {}
) : BottomSheetDialogBase() {

    companion object {
        val KEY = "DialogConfirmDeleteContact"
    }

    override val layout: Int = R.layout.delete_contact_confirm_screen
    private var screenWidth = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews()
        initButtons()
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity ?: requireActivity())
    }

    private fun initButtons() {
        // requireView() throws if no view exists. It works here because initButtons runs only from
        // onViewCreated.
        requireView().findViewById<TextView>(R.id.delete).apply {
            text = confirmText
            setOnClickListener {
                // The callback runs before dismiss(), so it executes while the sheet is still
                // shown.
                onConfirmListener()
                close()
            }
        }
        requireView().findViewById<TextView>(R.id.cancel).apply {
            text = cancelText
            setOnClickListener {
                close()
            }
        }
    }

    private fun close() {
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        val existingFragment = childFragmentManager.findFragmentByTag(KEY)
        // Shows the sheet only when this instance is not added and nothing is registered under
        // KEY, which keeps repeated calls from stacking copies.
        if (!isAdded && existingFragment == null) {
            show(childFragmentManager, KEY)
        }
    }
}
