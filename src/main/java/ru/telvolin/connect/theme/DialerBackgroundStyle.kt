/*
 * Sets a view's background to the light dialer color for LIGHT_THEME and to the dark one for every
 * other theme, resolving it through the constructor's Context.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal class DialerBackgroundStyle(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        if ((ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.dialer_background_light))
        } else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.dialer_background_dark))

        }
    }
}
