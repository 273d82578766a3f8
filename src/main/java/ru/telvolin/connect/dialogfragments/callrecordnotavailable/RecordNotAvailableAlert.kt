/*
 * Shows a non-cancelable alert saying call recording is no longer available, with an optional
 * title, an optional description and one confirm button. The text is passed through fragment
 * arguments and read lazily when onViewPrepare first uses it. The confirm callback is kept in a
 * field that initAndShow sets before showing. onViewPrepare themes the views and hides any text
 * view whose value is null. A button tap runs the callback and then dismisses the dialog.
 */
package ru.telvolin.connect.dialogfragments.callrecordnotavailable

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.theme.ThemeStylerHolder

/**
 * Диалог с сообщением, что запись телефонных разговоров больше не доступна
 */
class RecordNotAvailableAlert: BaseDialogFragment() {

    companion object {
        private val KEY = "RecordNotAvailableAlert"
        fun getInstance(
            title: String?,
            description: String?
        ): RecordNotAvailableAlert = RecordNotAvailableAlert().apply {
            // Title and description are stored in arguments under the AlertDialog keys so the
            // framework restores them with the fragment. A null value is stored as null and later
            // hides its view.
            arguments = Bundle().apply {
                putString(AlertDialog.TITLE_KEY, title)
                putString(AlertDialog.DESCR_KEY, description)
            }
        }

        fun initAndShow(
            fragmentManager: FragmentManager,
            title: String?,
            description: String?,
            positiveAction: (() -> Unit)?
        ): RecordNotAvailableAlert = getInstance(title, description).apply {
            // The callback is not part of the arguments, so it exists only on this instance.
            this.positiveAction = positiveAction
            show(fragmentManager, KEY)
        }
    }

    private val title: String? by lazy { arguments?.getString(AlertDialog.TITLE_KEY, null) }
    private val description: String? by lazy { arguments?.getString(AlertDialog.DESCR_KEY, null) }
    override val layout: Int = R.layout.record_not_available_dialog_layout

    private var positiveAction: (() -> Unit)? = null

    override fun onViewPrepare() {
        // Back presses and outside taps cannot close the dialog, so only the button dismisses it.
        isCancelable = false
        applyTheme()

        title?.apply {
            requireView().findViewById<TextView>(R.id.title_view).text = this
            requireView().findViewById<TextView>(R.id.title_view).visibility = View.VISIBLE
        } ?: requireView().findViewById<TextView>(R.id.title_view).run {
            visibility = View.GONE
        }

        description?.apply {
            requireView().findViewById<TextView>(R.id.description_view).text = this
            requireView().findViewById<TextView>(R.id.description_view).visibility = View.VISIBLE
        } ?: requireView().findViewById<TextView>(R.id.description_view).run {
            visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.action_main).apply {
            setOnClickListener {
                positiveAction?.invoke()
                dismiss()
            }
        }
    }

    private fun applyTheme() {
        listOf<View>(
            requireView().findViewById(R.id.action_main),
            requireView().findViewById(R.id.imageView22),
            requireView().findViewById(R.id.content_root),
        ).forEach {
            // Each of these views must carry a String tag that selects its styler, or the cast
            // fails.
            ThemeStylerHolder.getStyler(requireContext(), it.tag as String)(it)
        }

        listOf<TextView>(
            requireView().findViewById(R.id.title_view),
            requireView().findViewById(R.id.description_view),
        ).forEach {
            ThemeStylerHolder.defaultTextViewStyler.applyStyle(it)
        }
    }
}
