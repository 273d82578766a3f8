/*
 * Shows an alert that the back key and outside taps cannot close, built from Bundle arguments:
 * title, description, icon and optional button labels. The factories pack these arguments and then
 * set the two callbacks as plain fields. onViewPrepare reads the arguments lazily, fills in the
 * views and wires the buttons. The second button appears only if negativeAction is set before the
 * view is prepared.
 */
package ru.telvolin.connect.dialogfragments.newalert

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BaseDialogFragment

class NewAlertDialog : BaseDialogFragment() {

    var positiveAction: (() -> Unit)? = null
    /**
     * onViewPrepare checks this value once to decide whether the second button is wired and shown,
     * so setting it later has no effect on the view.
     */
    var negativeAction: (() -> Unit)? = null

    /**
     * Each of these lazy values reads arguments on first access, and is null when arguments are
     * missing or the key was never stored.
     */
    private val titleText: String? by lazy {
        val args = arguments
        args?.getString(TITLE_KEY)
    }

    private val descriptionText: String? by lazy {
        val args = arguments
        args?.getString(DESCRIPTION_KEY)
    }

    private val positiveButton: String? by lazy {
        val args = arguments
        args?.getString(POSITIVE_BUTTON_KEY)
    }

    private val negativeButton: String? by lazy {
        val args = arguments
        args?.getString(NEGATIVE_BUTTON_KEY)
    }

    /**
     * Since getInt falls back to -1 for a missing key, this is null only when arguments itself is
     * null.
     */
    private val image: Int? by lazy {
        val args = arguments
        args?.getInt(IMAGE_KEY, -1)
    }
    override val layout: Int = R.layout.new_alert_dialog_layout

    override fun onViewPrepare() {
        // With this set, the dialog closes only through a button, which runs its action and then
        // dismisses.
        isCancelable = false
        requireView().findViewById<TextView>(R.id.action_main).setOnClickListener {
            positiveAction?.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.title).text = titleText
        requireView().findViewById<TextView>(R.id.description).text = descriptionText

        // A null or blank label keeps the layout's own text. The resource overload passes "" for a
        // missing label id, which lands here.
        if (!positiveButton.isNullOrBlank())
            requireView().findViewById<TextView>(R.id.action_main).text = positiveButton

        image?.let { requireView().findViewById<ImageView>(R.id.ico).setImageResource(it) }

        // The label is used only if negativeButton is non-blank; otherwise the layout's text
        // stays.
        if (negativeAction != null) {
            if (!negativeButton.isNullOrBlank())
                requireView().findViewById<TextView>(R.id.second_action).text = negativeButton

            requireView().findViewById<TextView>(R.id.second_action).setOnClickListener {
                negativeAction?.invoke()
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.second_action).visibility = View.VISIBLE
        } else {
            // GONE also frees the button's space in the layout.
            requireView().findViewById<TextView>(R.id.second_action).visibility = View.GONE
        }
    }

    companion object {
        private const val TITLE_KEY = "TITLE_KEY"
        private const val DESCRIPTION_KEY = "DESCRIPTION_KEY"
        private const val POSITIVE_BUTTON_KEY = "POSITIVE_BUTTON"
        private const val NEGATIVE_BUTTON_KEY = "NEGATIVE_BUTTON"
        private const val IMAGE_KEY = "IMAGE_KEY"
        /**
         * initAndShow uses this one tag both to look up an existing dialog and to show a new one.
         */
        private const val KEY = "NewAlertDialog"

        /**
         * Null labels are left out of the Bundle, while the image is always stored.
         */
        fun getInstance(
            title: String,
            description: String,
            image: Int,
            positiveButton: String? = null,
            negativeButton: String? = null
        ): NewAlertDialog {
            val args = Bundle()
            args.putString(TITLE_KEY, title)
            args.putString(DESCRIPTION_KEY, description)
            positiveButton?.let { args.putString(POSITIVE_BUTTON_KEY, it) }
            negativeButton?.let { args.putString(NEGATIVE_BUTTON_KEY, it) }
            args.putInt(IMAGE_KEY, image)
            val fragment = NewAlertDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Resolves the ids through the application context, so the strings come from its
         * resources.
         */
        fun initAndShow(
            fragmentManager: FragmentManager,
            titleRes: Int,
            descriptionRes: Int,
            image: Int,
            positiveAction: (() -> Unit)? = null,
            positiveButtonRes: Int? = null,
            negativeButtonRes: Int? = null,
            negativeAction: (() -> Unit)? = null,
        ): NewAlertDialog {
            val title = App.getContext().getString(titleRes)
            val description = App.getContext().getString(descriptionRes)
            val positiveButton = positiveButtonRes?.let {
                App.getContext().getString(it)
            } ?: ""
            val negativeButton = negativeButtonRes?.let {
                App.getContext().getString(it)
            } ?: ""

            return getInstance(title, description, image, positiveButton, negativeButton).apply {
                this.positiveAction = positiveAction
                this.negativeAction = negativeAction
                // If a dialog with this tag already exists, the new instance is configured and
                // returned but not shown.
                if (fragmentManager.findFragmentByTag(KEY) == null) safeShow(fragmentManager, KEY)
            }
        }

        /**
         * Labels pass straight through, so null labels are never stored and the layout defaults
         * apply.
         */
        fun initAndShow(
            fragmentManager: FragmentManager,
            title: String,
            description: String,
            image: Int,
            positiveAction: (() -> Unit)? = null,
            positiveButton: String? = null,
            negativeButton: String? = null,
            negativeAction: (() -> Unit)? = null,
        ): NewAlertDialog {
            return getInstance(title, description, image, positiveButton, negativeButton).apply {
                this.positiveAction = positiveAction
                this.negativeAction = negativeAction
                if (fragmentManager.findFragmentByTag(KEY) == null) safeShow(fragmentManager, KEY)
            }
        }
    }

}
