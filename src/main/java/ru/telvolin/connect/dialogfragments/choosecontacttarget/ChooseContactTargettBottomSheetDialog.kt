/*
 * Shows a bottom sheet with two actions, add_as_new and add_to_exist, plus a cancel view.
 * initAndShow puts both caller callbacks on a fresh instance and shows it under KEY. onViewCreated
 * then binds each action view so that it dismisses the sheet and runs its callback.
 */
package ru.telvolin.connect.dialogfragments.choosecontacttarget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class ChooseContactTargettBottomSheetDialog : BottomSheetDialogBase() {

    companion object {

        /**
         * Serves as the tag passed to show and as the key for the duplicate lookup, so both always
         * refer to the same tag.
         */
        val KEY = "ChooseContactTargettBottomSheetDialog"

        fun getInstance(): ChooseContactTargettBottomSheetDialog {
            return ChooseContactTargettBottomSheetDialog()
        }

        fun initAndShow(fragmentManager: FragmentManager, addAsNewAction: () -> Unit, addToExist: () -> Unit) {

            val bottomSheetDialog = getInstance().apply {
                this.addAsNewAction = addAsNewAction
                this.addToExist = addToExist
            }

            // Show only if no fragment with this tag is present yet
            val fragmentByTag = fragmentManager.findFragmentByTag(KEY)
            // A freshly built instance is not yet added, so the tag lookup is what skips a second
            // copy; a skipped instance and its callbacks are simply discarded.
            if (!bottomSheetDialog.isAdded && fragmentByTag == null) {
                bottomSheetDialog.show(fragmentManager, KEY)
            }

        }

    }

    override val layout = R.layout.choose_contact_target_bottomsheet_layout
    /**
     * Both callbacks are lateinit, so a click on either action before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addAsNewAction: () -> Unit
    lateinit var addToExist: () -> Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.add_to_exist).setOnClickListener {
            // Dismissal starts before the callback runs; dialog?.dismiss does nothing when no
            // dialog exists.
            dialog?.dismiss()
            addToExist()
        }

        this.view!!.findViewById<TextView>(R.id.add_as_new).setOnClickListener {
            dialog?.dismiss()
            addAsNewAction()
        }

        // Cancel closes the sheet without calling either callback.
        this.view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

    }

}
