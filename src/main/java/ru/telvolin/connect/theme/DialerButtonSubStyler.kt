/*
 * Sets a TextView's text color by theme, looking up colors through the context given at
 * construction; any other view type makes the cast throw.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

internal class DialerButtonSubStyler(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        // The theme is read on every call, and any theme other than LIGHT_THEME gets the dark
        // color.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> (v as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dialer_sub_textcolor_light
                )
            )
            else -> (v as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dialer_sub_textcolor_dark
                )
            )
        }
    }
}
