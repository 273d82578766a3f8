/*
 * Shows a dialog that asks for one name, hands it to onSave when save is clicked and then closes;
 * cancel closes without saving.
 */
package ru.telvolin.connect.dialogfragments.customfield

import android.widget.EditText
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class AddCustomFieldDialog: BaseDialogFragment() {

    companion object {

        fun getInstance(): AddCustomFieldDialog {
            return AddCustomFieldDialog()
        }

    }

    /**
     * Nullable, so with no handler set, save only dismisses. The text is passed as typed, even
     * when it is empty.
     */
    var onSave : ((name: String) -> Unit)? = null
    override val layout = R.layout.add_custom_field_layout
    lateinit var items: List<String>

    override fun onViewPrepare() {

        view!!.findViewById<TextView>(R.id.save).setOnClickListener {
            onSave?.invoke(view!!.findViewById<EditText>(R.id.name).text.toString())

            dismiss()
        }

        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

    }

}
