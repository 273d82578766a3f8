/*
 * Sets a view's solid background color to one of two color resources chosen by theme.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

/**
 * Изменение цвета бэкграунда вью
 */
internal class ChangeBackgroundColorStyler(private val lightColor: Int, private val darkColor: Int) : (View) -> Unit {

    /**
     * Both ids resolve through v's context each time the styler runs.
     */
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> v.setBackgroundColor(v.context.let { ContextCompat.getColor(it, lightColor) })
            AppTheme.DARK_THEME -> v.setBackgroundColor(v.context.let { ContextCompat.getColor(it, darkColor) })
        }
    }

}
