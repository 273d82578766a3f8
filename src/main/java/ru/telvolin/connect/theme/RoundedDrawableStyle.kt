/*
 * Swaps a view's background for the light or dark rounded bottom-sheet header drawable, loaded
 * through the view's own context; a theme other than these two keeps the current background.
 */
package ru.telvolin.connect.theme

import android.view.View
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal object RoundedDrawableStyle : (View) -> Unit {
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> v.background =
                ContextCompat.getDrawable(v.context, R.drawable.bottom_sheet_header_rounded_bg)

            AppTheme.DARK_THEME -> v.background =
                ContextCompat.getDrawable(v.context, R.drawable.bottom_sheet_header_rounded_bg_dark)

            else -> Unit
        }
    }
}
