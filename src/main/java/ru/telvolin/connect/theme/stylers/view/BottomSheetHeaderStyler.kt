/*
 * Sets a view's background to a rounded header drawable that matches the current theme, using the
 * light or the dark variant.
 */
package ru.telvolin.connect.theme.stylers.view

import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

class BottomSheetHeaderStyler : Styler<View>() {
    companion object {
        @StringRes
        val style = R.string.tag_bottom_sheet_header
    }

    /**
     * Themes other than light and dark match the empty branch and leave the existing background
     * untouched; the drawable is loaded through the view's own context.
     */
    override fun applyStyle(targetView: View) = when (theme) {
        AppTheme.LIGHT_THEME -> {
            targetView.background = ContextCompat.getDrawable(targetView.context, R.drawable.bottom_sheet_header_rounded_bg)
        }
        AppTheme.DARK_THEME -> {
            targetView.background = ContextCompat.getDrawable(targetView.context, R.drawable.bottom_sheet_header_rounded_bg_dark)
        }
        else -> {}
    }
}
