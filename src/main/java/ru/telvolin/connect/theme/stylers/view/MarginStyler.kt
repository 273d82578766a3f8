/*
 * Fills a margin view's background with the plain background colour for the current theme, light
 * or dark, resolved through the view's context.
 */
package ru.telvolin.connect.theme.stylers.view

import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

open class MarginStyler : Styler<View>() {

    companion object {
        @StringRes
        val style = R.string.tag_margin
    }

    /**
     * Other theme values match the empty else branch, so the background stays as it was.
     */
    override fun applyStyle(targetView: View) = when (theme) {
        AppTheme.LIGHT_THEME -> {
            targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.bg_white))
        }
        AppTheme.DARK_THEME -> {
            targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
        }
        else -> {}
    }
}
