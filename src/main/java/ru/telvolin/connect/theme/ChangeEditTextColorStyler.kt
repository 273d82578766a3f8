/*
 * Sets an EditText's text color and, when one is given, its hint color from light or dark color
 * resources picked by theme.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

/**
 * Изменение текста поля ввода
 */
internal class ChangeEditTextColorStyler(
    private val lightColor: Int,
    private val hintLightColor: Int?,
    private val darkColor: Int,
    private val hintDarkColor: Int?
) : (View) -> Unit? {

    // Возвращает null, если цвет подсказки не задан
    override fun invoke(v: View): Unit? {
        val text = v as EditText
        return when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // Text color is set before the hint check, so it changes even when no hint color
                // is given.
                text.setTextColor(ContextCompat.getColor(text.context, lightColor))

                hintLightColor?.let { color ->
                    text.setHintTextColor(ContextCompat.getColor(text.context, color))
                }
            }
            AppTheme.DARK_THEME -> {
                text.setTextColor(ContextCompat.getColor(text.context, darkColor))

                // Example: dark theme with hintDarkColor null sets darkColor text, keeps the old
                // hint color and returns null.
                hintDarkColor?.let { color ->
                    text.setHintTextColor(ContextCompat.getColor(text.context, color))
                }
            }
        }
    }

}
