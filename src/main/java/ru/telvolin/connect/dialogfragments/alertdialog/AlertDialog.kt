/*
 * Builds and shows a dialog that cannot be cancelled. It has an optional title and description, a
 * positive button, and an optional negative button laid out horizontally or vertically.
 * getInstance stores the texts and the layout flag in the arguments, while initAndShow also sets
 * the callbacks on the instance and shows the dialog under the tag KEY. onViewPrepare reads the
 * arguments through lazy properties, hides each view whose text is null or empty, applies the
 * theme and wires the buttons. Each button dismisses the dialog and then calls its action, and
 * onDismiss calls dismissAction.
 */
package ru.telvolin.connect.dialogfragments.alertdialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.alert_dialog_layout.view.*
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.theme.ThemeStylerHolder

class AlertDialog : BaseDialogFragment() {

    /**
     * These callbacks live only on the instance, not in the arguments. A null callback means its
     * button only dismisses the dialog.
     */
    var positiveAction: (() -> Unit)? = null
    var negativeAction: (() -> Unit)? = null
    var dismissAction: (() -> Unit)? = null
    var setSpanAction: ((SpannableString) -> SpannableString)? = null
    /**
     * Read in onViewPrepare, so it must be set before the view is prepared. When true,
     * content_root gets the add_field_bg drawable.
     */
    var forceBackground = false
    var actionSelected: Boolean = false

    override val layout = R.layout.alert_dialog_layout

    val title by lazy {
        arguments?.getString(TITLE_KEY, null)
    }

    /**
     * Built once, on first access in onViewPrepare, so setSpanAction must already be assigned by
     * then. The callback's return value is discarded by also, so spans must be set on the
     * SpannableString it receives.
     */
    val description: SpannableString? by lazy {
        arguments?.getString(DESCR_KEY, null)?.let { descr ->
            SpannableString(descr).also { setSpanAction?.invoke(it) }
        }
    }

    val positiveButtonText by lazy {
        arguments?.getString(POSITIVE_BUTTON_KEY, null)
    }

    val negativeButtonText by lazy {
        arguments?.getString(NEGATIVE_BUTTON_KEY, null)
    }

    /**
     * Falls back to true both when arguments are null and when the key is absent.
     */
    val buttonIsHorizontal by lazy {
        arguments?.getBoolean(BUTTON_IS_HORIZONTAL, true) ?: true
    }
    companion object {
        val KEY = "InfoDialog"

        val TITLE_KEY = "TITLE_KEY"
        val DESCR_KEY = "DESCR_KEY"
        val POSITIVE_BUTTON_KEY = "POSITIVE_BUTTON_KEY"
        val NEGATIVE_BUTTON_KEY = "NEGATIVE_BUTTON_KEY"
        val BUTTON_IS_HORIZONTAL = "BUTTON_IS_HORIZONTAL"

        fun getInstance(
            title: String?,
            description: String?,
            positiveButtonText: String,
            negativeButtonText: String?,
            buttonIsHorizontal: Boolean = true
        ): AlertDialog = AlertDialog().apply {
            arguments = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(DESCR_KEY, description)
                putString(POSITIVE_BUTTON_KEY, positiveButtonText)
                putString(NEGATIVE_BUTTON_KEY, negativeButtonText)
                putBoolean(BUTTON_IS_HORIZONTAL, buttonIsHorizontal)
            }
        }

        fun initAndShow(
            fragmentManager: FragmentManager,
            title: String?,
            description: String?,
            positiveButtonText: String,
            negativeButtonText: String?,
            positiveAction: (() -> Unit)?,
            negativeAction: (() -> Unit)?,
            dismissAction: (() -> Unit)? = null,
            setSpanAction: ((SpannableString) -> SpannableString)? = null,
            buttonIsHorizontal: Boolean = true
        ): AlertDialog {
            // No check for an existing fragment tagged KEY is made, so each call shows another
            // dialog. The instance is returned so the caller can keep it.
            return getInstance(title, description, positiveButtonText, negativeButtonText, buttonIsHorizontal).apply {
                this.positiveAction = positiveAction
                this.negativeAction = negativeAction
                this.dismissAction = dismissAction
                this.setSpanAction = setSpanAction
            }.also {
                it.show(fragmentManager, KEY)
            }
        }

        fun initAndShow(
            fragmentManager: FragmentManager,
            title: String?,
            description: String?,
            positiveButtonText: String,
            negativeButtonText: String?,
            positiveAction: (() -> Unit)?,
            negativeAction: (() -> Unit)?,
            dismissAction: (() -> Unit)? = null,
            setSpanAction: ((SpannableString) -> SpannableString)? = null
        ): AlertDialog {
            // Forwards to the full overload with buttonIsHorizontal set to true.
            return initAndShow(
                fragmentManager, title, description, positiveButtonText, negativeButtonText,
                positiveAction, negativeAction, dismissAction, setSpanAction, true
            )
        }
    }

    override fun onViewPrepare() {
        // Back presses and outside taps cannot close the dialog. It closes only through the
        // buttons or a direct dismiss call.
        isCancelable = false
        if (forceBackground) {
            requireView().content_root.setBackgroundResource(R.drawable.add_field_bg)
        }
        applyTheme()
        if (!title.isNullOrEmpty()) {
            requireView().title_view.text = title
            requireView().title_view.visibility = View.VISIBLE
        } else {
            requireView().title_view.visibility = View.GONE
        }

        if (!description.isNullOrEmpty()) {
            requireView().description_view.text = description
            requireView().description_view.visibility = View.VISIBLE
        } else {
            requireView().description_view.visibility = View.GONE
        }

        if (!positiveButtonText.isNullOrEmpty()) {
            requireView().positive_action.text = positiveButtonText
            requireView().positive_action.visibility = View.VISIBLE
            requireView().positive_action.setOnClickListener {
                dismiss()
                positiveAction?.invoke()
            }
        } else {
            requireView().positive_action.visibility = View.GONE
        }

        // Only one of the two negative buttons is used, and the other is always hidden. For
        // example, buttonIsHorizontal false hides negative_action and fills
        // negative_action_vertical.
        val negativeButton = if (buttonIsHorizontal) {
            requireView().negative_action_vertical.visibility = View.GONE
            requireView().negative_action
        } else {
            requireView().negative_action.visibility = View.GONE
            requireView().negative_action_vertical
        }

        if (!negativeButtonText.isNullOrEmpty()) {
            negativeButton.text = negativeButtonText
            negativeButton.visibility = View.VISIBLE
            negativeButton.setOnClickListener {
                dismiss()
                negativeAction?.invoke()
            }
        } else {
            negativeButton.visibility = View.GONE
        }
    }

    /**
     * The button handlers call dismiss(), so dismissAction runs for those closes as well, not only
     * for programmatic dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissAction?.invoke()
        super.onDismiss(dialog)
    }

    private fun applyTheme() {
        listOf(requireView().content_root).forEach {
            // The tag of content_root is cast to String and passed to ThemeStylerHolder.getStyler,
            // so a missing or non-String tag throws here.
            ThemeStylerHolder.getStyler(requireContext(), it.tag as String).invoke(it)
        }
        // Both negative buttons are styled whether or not they are shown.
        listOf(
            requireView().description_view,
            requireView().title_view,
            requireView().negative_action,
            requireView().negative_action_vertical,
            requireView().positive_action
        ).forEach {
            ThemeStylerHolder.defaultTextViewStyler.applyStyle(it)
        }
    }
}
