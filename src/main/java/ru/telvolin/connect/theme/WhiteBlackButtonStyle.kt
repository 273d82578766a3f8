/*
 * Switches a button between two call-button background drawables, with black text in LIGHT_THEME
 * and white text in DARK_THEME; any other theme leaves the button untouched.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

class WhiteBlackButtonStyle(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        // Only AppCompatButton views are accepted; anything else makes the cast throw
        // ClassCastException.
        val view = v as AppCompatButton

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // Resources resolve through the constructor's context, so one instance can style
                // any number of buttons.
                view.background = ContextCompat.getDrawable(
                        context, R.drawable.button_call_white_space)
                view.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
            }
            AppTheme.DARK_THEME -> {
                view.background = ContextCompat.getDrawable(
                    context, R.drawable.button_call_black_smoke)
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
