/*
 * Paints a divider view's background with a solid colour chosen by the current theme; the class is
 * open, so subclasses can override the styling.
 */
package ru.telvolin.connect.theme.stylers.view

import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

open class DividerStyler : Styler<View>() {

    companion object {
        @StringRes
        val style = R.string.tag_divider
    }

    /**
     * Any theme besides light and dark falls to the empty branch, keeping the previous colour.
     */
    override fun applyStyle(targetView: View) = when (theme) {
        AppTheme.LIGHT_THEME -> {
            targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.custom_color_dark_athens_gray))
        }
        AppTheme.DARK_THEME -> {
            targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.divider_dark_color))
        }
        else -> {}
    }
}
