/*
 * Sets a Button's text color from one of two color resources chosen by the current theme.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat

/**
 * Изменение цвета текста кнопки
 */
internal class ChangeButtonTextColorStyler(private val lightColor: Int, private val darkColor: Int) : (View) -> Unit {

    /**
     * Only Button and its subclasses pass the cast; any other view throws ClassCastException.
     */
    override fun invoke(v: View) {
        val button = v as Button
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> button.setTextColor(
                ContextCompat.getColor(button.context, lightColor)
            )
            AppTheme.DARK_THEME -> button.setTextColor(
                ContextCompat.getColor(button.context, darkColor)
            )
        }
    }

}
