/*
 * Shows a non-cancelable call-recording warning with a checkbox and a confirm button. initAndShow
 * stores the callback and shows the dialog, and onViewPrepare themes the views and wires the
 * checkbox area and the button. The checkbox state lives in isChecked. On confirm, a checked box
 * writes true through SpController under RECORD_WARNING_KEY, and only then do the callback and
 * dismissal run.
 */
package ru.telvolin.connect.dialogfragments.callrecordwarning

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BaseDialogFragment
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.SpController

class RecordWarning : BaseDialogFragment() {

    companion object {
        private val KEY = "RecordWarning"
        private val SP_KEY = "mts_connect"
        val RECORD_WARNING_KEY = "RECORD_WARNING_KEY"

        fun getInstance(): RecordWarning = RecordWarning()

        fun initAndShow(
            fragmentManager: FragmentManager,
            positiveAction: (() -> Unit)?
        ): RecordWarning = getInstance().apply {
            this.positiveAction = positiveAction
            safeShow(fragmentManager, KEY)
        }
    }

    override val layout: Int = R.layout.record_waring_dialog_layout

    var positiveAction: (() -> Unit)? = null
    /**
     * Created on first use, which must come after the fragment is attached because it calls
     * requireContext.
     */
    val sp: SpController by lazy { SpController(requireContext(), SP_KEY) }

    /**
     * Starts checked, so confirming without touching the checkbox still records the flag.
     */
    var isChecked: Boolean = true

    override fun onViewPrepare() {
        applyTheme()
        isCancelable = false

        requireView().findViewById<View>(R.id.check_tap_area).setOnClickListener {
            isChecked = !isChecked
            requireView().findViewById<ImageView>(R.id.check_box).setImageResource(
                when(ThemeSwitcher.appTheme) {
                    // The light theme uses the light drawables and every other theme uses the dark
                    // ones. For example, unchecking under LIGHT_THEME shows
                    // checkbox_unchecked_light.
                    AppTheme.LIGHT_THEME -> if (isChecked) R.drawable.checkbox_checked_light else R.drawable.checkbox_unchecked_light
                    else -> if (isChecked) R.drawable.checkbox_checked_dark else R.drawable.checkbox_unchecked_dark
                }
            )
        }

        requireView().findViewById<TextView>(R.id.action_main).apply {
            setOnClickListener {
                // An unchecked box writes nothing, so any previously stored value stays as it was.
                if (isChecked) sp.put(RECORD_WARNING_KEY, true)
                positiveAction?.invoke()
                dismiss()
            }
        }
    }

    private fun applyTheme() {
        listOf<View>(
            requireView().findViewById(R.id.imageView22),
            requireView().findViewById(R.id.content_root),
            requireView().findViewById(R.id.action_main),
            requireView().findViewById(R.id.check_box),
        ).forEach {
            // Each listed view needs a String tag, because the cast fails otherwise.
            ThemeStylerHolder.getStyler(requireContext(), it.tag as String)(it)
        }

        listOf<TextView>(
            requireView().findViewById(R.id.textView37),
            requireView().findViewById(R.id.textView38),
            requireView().findViewById(R.id.textView39),
        ).forEach {
            ThemeStylerHolder.defaultTextViewStyler.applyStyle(it)
        }
    }
}
