/*
 * Styles a number-key button for the current theme: the light key background with black text, or
 * the dark key background with white text.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

class VirtNumbersKeyboardKeyStyle(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The view must be an AppCompatButton or the cast throws; themes other than light and dark
        // leave the button unchanged.
        val view = v as AppCompatButton

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // The drawable and the color come from the context given at construction, not from
                // the button's own context.
                view.background = ContextCompat.getDrawable(
                        context, R.drawable.bg_keyboard_number_key_light)
                view.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
            }
            AppTheme.DARK_THEME -> {
                view.background = ContextCompat.getDrawable(
                    context, R.drawable.bg_keyboard_number_key_dark)
                view.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }
            else -> Unit
        }
    }
}
