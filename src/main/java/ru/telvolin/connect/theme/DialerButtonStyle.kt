/*
 * Colors a dialer key for the current theme: LIGHT_THEME gets the light text and background colors
 * and any other theme gets the dark pair, both resolved through the constructor's Context.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal class DialerButtonStyle(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        // A non-TextView throws ClassCastException before any color is set.
        if ((ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)) {
            (v as TextView).setTextColor(ContextCompat.getColor(context, R.color.dialer_textcolor_light))
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.dialer_background_light))
        } else {
            (v as TextView).setTextColor(ContextCompat.getColor(context, R.color.dialer_textcolor_dark))
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.dialer_background_dark))
        }
    }
}
