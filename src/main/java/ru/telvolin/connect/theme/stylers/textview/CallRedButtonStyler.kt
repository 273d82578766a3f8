/*
 * Styles a TextView as a red call button: each theme gets its own red background drawable, and the
 * text is white in both themes.
 */
package ru.telvolin.connect.theme.stylers.textview

import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

class CallRedButtonStyler : TextViewDefaultStyler() {

    companion object {
        val style = R.string.tag_call_red_button
    }

    /**
     * Does not call super, so the parent's text-colour swap and its exception list are skipped;
     * the text colour is set straight to white instead of being guessed from the current colour.
     */
    override fun applyStyle(targetView: TextView) {
        when (theme) {
            AppTheme.LIGHT_THEME -> {
                targetView.background = ContextCompat.getDrawable(targetView.context, R.drawable.button_call_red)
                targetView.setTextColor(ContextCompat.getColor(targetView.context, R.color.white))
            }

            AppTheme.DARK_THEME  -> {
                targetView.background = ContextCompat.getDrawable(targetView.context, R.drawable.button_call_red_dark)
                targetView.setTextColor(ContextCompat.getColor(targetView.context, R.color.white))
            }
        }
    }
}
