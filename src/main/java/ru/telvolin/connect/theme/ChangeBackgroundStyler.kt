/*
 * Replaces a view's background with the light or dark drawable passed in, by theme.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

/**
 * Изменение бэкграунда вью
 */
internal class ChangeBackgroundStyler(private val lightDrawable: Int, private val darkDrawable: Int) : (View) -> Unit {

    /**
     * Drawables load through v's context on every call, replacing any earlier background.
     */
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> v.background = v.context.let { ContextCompat.getDrawable(it, lightDrawable) }
            AppTheme.DARK_THEME -> v.background = v.context.let { ContextCompat.getDrawable(it, darkDrawable) }
        }
    }

}
