/*
 * A bottom sheet with three actions: create a new contact, add to an existing one, or cancel.
 * Callers set the optional callbacks and then call show(FragmentManager). That call adds the sheet
 * under KEY only if this instance is not already added and no fragment with that tag exists, which
 * prevents duplicate sheets.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

/**
 * Диалог выбора действия по созданию или добавлению контакта
 */
class DialogNewContact(val activity: Activity) : BottomSheetDialogBase() {
    override val layout = R.layout.dialog_new_contact

    var onAddToOldContactClick: (() -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null
    var onNewContactClick: (() -> Unit)? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.new_contact_create).setOnClickListener {
            onNewContactClick?.invoke()
            close()
        }

        requireView().findViewById<TextView>(R.id.new_contact_add_to_old).setOnClickListener {
            onAddToOldContactClick?.invoke()
            close()
        }

        requireView().findViewById<TextView>(R.id.new_contact_cancel).setOnClickListener {
            close()
        }
    }

    /**
     * Every button ends here, so onCancelClick also fires after onNewContactClick or
     * onAddToOldContactClick, not only on Cancel.
     */
    private fun close() {
        onCancelClick?.invoke()
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        val prev = childFragmentManager.findFragmentByTag(KEY)
        // Both checks are needed: isAdded covers this instance, and the tag lookup covers another
        // instance that is already shown.
        if (!isAdded && prev == null) {
            show(childFragmentManager, KEY)
        }
    }

    companion object {
        val KEY = "DialogNewContact"
    }
}
