/*
 * Shows a one-field rename dialog. Once the view is prepared it raises the soft keyboard on the
 * name field. Save hands the field's text to the onSave callback, then hides the keyboard and
 * dismisses. Cancel and every other dismissal also hide the keyboard, so it does not stay up after
 * the dialog is gone.
 */
package ru.telvolin.connect.dialogfragments.recordrename

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager

import kotlinx.android.synthetic.main.add_custom_field_layout.*

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.utils.hideKeyboard

class RecordRenameFieldDialog : BaseDialogFragment() {

    companion object {
        val KEY = RecordRenameFieldDialog::class.java.simpleName

        fun getInstance(
        ): RecordRenameFieldDialog {
            return RecordRenameFieldDialog()
        }
    }

    override val layout = R.layout.add_custom_field_layout
    /**
     * The caller sets this before Save is pressed. If it is left null, Save still hides the
     * keyboard and dismisses, but no text is delivered.
     */
    var onSave: ((String) -> Unit)? = null
    lateinit var items: List<String>
    /**
     * Resolved lazily, so requireContext is not called at construction time, before the fragment
     * has a context.
     */
    private val inputMethodManager by lazy { requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    override fun onViewPrepare() {
        // Show the keyboard once the name field is laid out
        name.post {
            inputMethodManager.toggleSoftInputFromWindow(
                name.applicationWindowToken,
                InputMethodManager.SHOW_IMPLICIT,
                0
            )
            name.requestFocus()
        }

        save.setOnClickListener {
            // The text is passed as typed, without trimming, so an empty field yields an empty
            // string.
            onSave?.invoke(name.text.toString())
            inputMethodManager.hideSoftInputFromWindow(name.windowToken, 0)
            dismiss()
        }

        cancel.setOnClickListener {
            inputMethodManager.hideSoftInputFromWindow(name.windowToken, 0)
            App.getActivity().hideKeyboard()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal path, including Save and Cancel, which have already hidden the
        // keyboard themselves.
        inputMethodManager.hideSoftInputFromWindow(name.windowToken, 0)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
    }
}
