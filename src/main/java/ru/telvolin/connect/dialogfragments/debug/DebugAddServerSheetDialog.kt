/*
 * Debug bottom sheet that collects a name and a path and reports both to a caller-supplied
 * listener. initAndShow attaches the listener to a new instance and shows it under KEY unless a
 * fragment with that tag already exists. onViewCreated wires the main action to check both fields
 * first: the sheet closes and reports them only when both are non-blank, and otherwise it stays
 * open and shows a short toast.
 */
package ru.telvolin.connect.dialogfragments.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class DebugAddServerSheetDialog : BottomSheetDialogBase() {

    companion object {

        val KEY = "DebugAddServerSheetDialog"

        fun getInstance(): DebugAddServerSheetDialog {
            return DebugAddServerSheetDialog()
        }

        fun initAndShow(fragmentManager: FragmentManager, actionListener: (name: String, path: String) -> Unit) {

            val bottomSheetDialog = getInstance().apply {
                this.actionListener = actionListener
            }

            // Show only if no fragment with this tag is present yet
            val fragmentByTag = fragmentManager.findFragmentByTag(KEY)
            // A new instance is never already added, so only the tag lookup can prevent a second
            // sheet.
            if (!bottomSheetDialog.isAdded && fragmentByTag == null) {
                bottomSheetDialog.show(fragmentManager, KEY)
            }

        }

    }

    /**
     * Nullable: with no listener, valid input still closes the sheet and the values go nowhere.
     */
    var actionListener : ((name: String, path: String) -> Unit)? = null
    override val layout = R.layout.add_server_bottomsheet_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.action_main).setOnClickListener {

            // isNotBlank rejects empty and whitespace-only input, so "  " fails. Values that pass
            // are sent untrimmed, so " a " arrives as " a ".
            if (this.view!!.findViewById<EditText>(R.id.name).text.toString().isNotBlank() &&
                this.view!!.findViewById<EditText>(R.id.path).text.toString().isNotBlank()) {
                // The sheet is dismissed before the listener runs.
                dismiss()
                actionListener?.invoke(
                    this.view!!.findViewById<EditText>(R.id.name).text.toString(),
                    this.view!!.findViewById<EditText>(R.id.path).text.toString())
            } else {
                // Needs App.getActivity() to be non-null, because the cast to Context throws on
                // null.
                Toast
                    .makeText(App.getActivity() as Context,
                        "Необходимо заполнить все поля!", Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }

}
