/*
 * Shows a bottom sheet with an optional description, an action button and a cancel button.
 * initAndShow puts the three texts into the fragment arguments, sets the two callbacks directly on
 * the instance, and shows the sheet under the tag KEY. onViewCreated reads the texts back through
 * lazy properties and binds them. Either button dismisses the sheet and then calls its own
 * callback.
 */
package ru.telvolin.connect.dialogfragments.alertbottomsheet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.alert_bottomsheet_layout.view.*
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase

class AlertBottomSheetDialog : BottomSheetDialogBase() {

    /**
     * These callbacks are held only on this instance and not in the arguments. A null listener
     * makes its button just dismiss the sheet.
     */
    var actionListener: (() -> Unit)? = null
    var cancelListener: (() -> Unit)? = null

    override val layout = R.layout.alert_bottomsheet_layout

    /**
     * Evaluated lazily on first access in onViewCreated, so the arguments must be set before then.
     * The value is null when the arguments or the key are missing.
     */
    val actionButtonText by lazy {
        arguments?.getString(ACTION_BUTTON_KEY, null)
    }

    val cancelButtonText by lazy {
        arguments?.getString(CANCEL_BUTTON_KEY, null)
    }

    val descriptionText by lazy {
        arguments?.getString(DESCRIPTION_KEY, null)
    }

    companion object {
        val KEY = "BlockContactDialog"

        val ACTION_BUTTON_KEY = "ACTION_BUTTON_KEY"
        val CANCEL_BUTTON_KEY = "CANCEL_BUTTON_KEY"
        val DESCRIPTION_KEY = "DESCRIPTION_KEY"

        fun getInstance(): AlertBottomSheetDialog = AlertBottomSheetDialog()

        fun initAndShow(
            fragmentManager: FragmentManager,
            description: String?,
            actionButtonText: String,
            cancelButtonText: String,
            actionListener: (() -> Unit)?,
            cancelListener: (() -> Unit)?
        ) {
            with(getInstance()) {
                this.actionListener = actionListener
                this.cancelListener = cancelListener
                this.arguments = Bundle().apply {
                    putString(ACTION_BUTTON_KEY, actionButtonText)
                    putString(CANCEL_BUTTON_KEY, cancelButtonText)
                    putString(DESCRIPTION_KEY, description)
                }
                // The sheet is shown only if no fragment tagged KEY is found. A second call while
                // one is present does nothing, and its listeners are dropped.
                val oldDialog = fragmentManager.findFragmentByTag(KEY)
                if (!isAdded && oldDialog == null) {
                    show(fragmentManager, KEY)
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only null hides the description. An empty string keeps it visible with no text.
        descriptionText?.let {
            requireView().description.visibility = View.VISIBLE
            requireView().description.text = it
        } ?: kotlin.run {
            requireView().description.visibility = View.GONE
        }

        requireView().action.text = actionButtonText
        requireView().cancel.text = cancelButtonText
        requireView().cancel.setOnClickListener {
            dismiss()
            cancelListener?.invoke()
        }
        requireView().action.setOnClickListener {
            dismiss()
            actionListener?.invoke()
        }
    }
}
