/*
 * Styles a sort header TextView: it first runs the inherited text-colour swap, then paints the
 * background bg_white in light theme or main_dark_bg in dark theme.
 */
package ru.telvolin.connect.theme.stylers.textview

import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

class SortHeaderTextViewStyler : TextViewDefaultStyler() {

    companion object {
        val style = R.string.tag_contact_sort_header
    }

    override fun applyStyle(targetView: TextView) {
        // The parent only changes the text colour, so the background set below does not overwrite
        // anything it did.
        super.applyStyle(targetView)
        when (theme) {
            AppTheme.LIGHT_THEME  -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.bg_white))
            }

            AppTheme.DARK_THEME -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
            }
        }
    }
}
