/*
 * Sets an EditText's text color to black in the light theme and white in the dark theme, resolving
 * both colors through the context passed to the constructor.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Класс использует контекст для работы с элементами (color)
* и установки его на EditText
* */
class PhoneNumberStyler(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Inside with(), a bare context would resolve to the EditText's own context, so this local
        // keeps the constructor-supplied one.
        val context = this.context
        with(v as EditText) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME ->
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                AppTheme.DARK_THEME ->
                    setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }
}
