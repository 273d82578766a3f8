/*
 * Styles a bottom sheet button: background drawable by theme, then text color through a
 * ThemeStylerHolder styler.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Изменение вью кнопки на боттомшите
 */
internal object ChangeBottomSheetButtonStyler : (View) -> Unit {

    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> v.background =
                v.context.let { ContextCompat.getDrawable(it, R.drawable.bottomsheet_button_bg_light) }
            AppTheme.DARK_THEME -> v.background =
                v.context.let { ContextCompat.getDrawable(it, R.drawable.bottomsheet_button_bg_dark) }
        }
        // Runs after the background on every theme, passing the black and pure_white color
        // resources.
        ThemeStylerHolder.changeTextColor(R.color.black, R.color.pure_white).invoke(v)
    }

}
