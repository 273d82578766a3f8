/*
 * Passes a resolved color into TimerView.changeColor, black for the light theme and pure_white for
 * the dark theme, taken from the timer view's own context.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.core.content.ContextCompat

import com.example.streamtest.TimerView

import ru.telvolin.connect.R

object TimerStyler : (View) -> Unit {
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // Each branch casts on its own, so a view that is not a TimerView throws
                // ClassCastException only after the theme has been read.
                with(v as TimerView) {
                    changeColor(
                        ContextCompat.getColor(context, R.color.black)
                    )
                }
            }
            AppTheme.DARK_THEME -> {
                with(v as TimerView) {
                    changeColor(
                        ContextCompat.getColor(context, R.color.pure_white)
                    )
                }
            }
        }
    }
}
