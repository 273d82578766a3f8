/*
 * Swaps a CheckBox's button drawable, the box graphic drawn beside its text, between light and
 * dark resources by theme.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.CheckBox

import androidx.core.content.ContextCompat

/**
 * Изменение фона чекбокса
 */
internal class ChangeCheckBoxBackgroundStyler(
    private val lightDrawable: Int,
    private val darkDrawable: Int
) : (View) -> Unit {

    /**
     * Despite the class name, setButtonDrawable leaves the view background untouched; v must be a
     * CheckBox.
     */
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME ->
                (v as CheckBox).setButtonDrawable(
                    ContextCompat.getDrawable(v.context, lightDrawable)
                )
            AppTheme.DARK_THEME ->
                (v as CheckBox).setButtonDrawable(
                    ContextCompat.getDrawable(v.context, darkDrawable)
                )
        }
    }

}
