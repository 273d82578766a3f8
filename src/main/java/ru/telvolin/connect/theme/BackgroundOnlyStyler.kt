/*
 * Sets a view's solid background color to bg_white in the light theme and main_dark_bg otherwise.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Изменение бэкграунда вью
 */
internal class BackgroundOnlyStyler(private val context: Context) : (View) -> Unit {

    /**
     * Colors resolve from the constructor's context, not v's, on every call.
     */
    override fun invoke(v: View) {
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_white))
        } else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.main_dark_bg))
        }
    }
}
