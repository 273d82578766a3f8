/*
 * Sets the bottom sheet cancel button's background to a light or dark drawable, leaving its text
 * color alone.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Изменение вью кнопки на боттомшите
 */
internal object ChangeBottomSheetButtonCancelStyler : (View) -> Unit {

    /**
     * Uses the same drawables as ChangeBottomSheetButtonStyler, which also recolors the text.
     */
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> v.background =
                v.context.let { ContextCompat.getDrawable(it, R.drawable.bottomsheet_button_bg_light) }
            AppTheme.DARK_THEME -> v.background =
                v.context.let { ContextCompat.getDrawable(it, R.drawable.bottomsheet_button_bg_dark) }
        }
    }

}
