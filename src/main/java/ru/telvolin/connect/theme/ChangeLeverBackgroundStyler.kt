/*
 * Sets the bottom sheet handle background: bottom_sheet_lever_light in the light theme,
 * bottom_sheet_lever otherwise.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Изменение фона ручки боттомшита
 */
internal object ChangeLeverBackgroundStyler : (View) -> Unit {

    override fun invoke(v: View) {
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            // The background is replaced outright, so any earlier drawable on the handle is
            // dropped.
            v.background = v.context?.let {
                ContextCompat.getDrawable(it, R.drawable.bottom_sheet_lever_light)
            }
        } else {
            v.background = v.context?.let {
                ContextCompat.getDrawable(it, R.drawable.bottom_sheet_lever)
            }
        }
    }

}
