/*
 * Shows a dialog with an optional title, an optional description and one action button, built from
 * three strings kept in the fragment's arguments Bundle. getInstance packs the strings under
 * TITLE_KEY, DESCR_KEY and BUTTON_KEY, and the lazy properties read them back on first access.
 * onViewPrepare shows each view only when its string is non-empty. Tapping the button dismisses
 * the dialog and then runs the action, which is held in a plain field rather than in the Bundle.
 */
package ru.telvolin.connect.dialogfragments.infodialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class InfoDialog : BaseDialogFragment() {

    override val layout: Int = R.layout.info_dialog_layout
    /**
     * Read from arguments once, on first access; null when there are no arguments or the key holds
     * no value.
     */
    val title: String? by lazy { arguments?.getString(TITLE_KEY, null) }
    val description: String? by lazy { arguments?.getString(DESCR_KEY, null) }
    val button: String? by lazy { arguments?.getString(BUTTON_KEY, null) }
    var action: (() -> Unit)? = null

    companion object {

        val KEY = "InfoDialog"
        val TITLE_KEY = "TITLE_KEY"
        val DESCR_KEY = "DESCR_KEY"
        val BUTTON_KEY = "BUTTON_KEY"

        fun getInstance(title: String, description: String?, buttonText: String): InfoDialog {
            val bundle = Bundle()
            bundle.putString(TITLE_KEY, title)
            bundle.putString(DESCR_KEY, description)
            bundle.putString(BUTTON_KEY, buttonText)
            return InfoDialog().apply {
                arguments = bundle
            }
        }

        fun initAndShow(
            fragmentManager: FragmentManager,
            title: String,
            description: String?,
            buttonText: String,
            action: (() -> Unit)?
        ) {
            val instance = getInstance(title, description, buttonText)
            instance.action = action
            // Shows without first checking for an existing fragment tagged KEY.
            instance.show(fragmentManager, KEY)
        }

    }

    override fun onViewPrepare() {
        // Null and "" both hide the view; for example, getInstance("Info", null, "OK") leaves
        // description_view GONE.
        if (title.isNullOrEmpty().not()) {
            view!!.findViewById<TextView>(R.id.title_view).apply {
                text = title
                visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<TextView>(R.id.title_view).visibility = View.GONE
        }

        if (description.isNullOrEmpty().not()) {
            view!!.findViewById<AppCompatTextView>(R.id.description_view).apply {
                text = description
                visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.description_view).visibility = View.GONE
        }

        if (button.isNullOrEmpty().not()) {
            view!!.findViewById<TextView>(R.id.action_view).apply {
                text = button
                visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<TextView>(R.id.action_view).visibility = View.GONE
        }

        // The listener is attached even when the button is hidden; dismiss() is called first, and
        // then the optional action runs.
        view!!.findViewById<TextView>(R.id.action_view).setOnClickListener {
            dismiss()
            action?.invoke()
        }
    }

}
