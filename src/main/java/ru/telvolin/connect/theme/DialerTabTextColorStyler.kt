/*
 * Sets a TextView's text color through the constructor's context, choosing a branch by the current
 * app theme.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

internal class DialerTabTextColorStyler(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        // Both branches resolve custom_color_swamp, so the color is the same in every theme.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> (v as TextView).setTextColor(
                ContextCompat.getColor(context, R.color.custom_color_swamp)
            )
            else -> (v as TextView).setTextColor(
                ContextCompat.getColor(
                    context, R.color.custom_color_swamp
                )
            )
        }
    }
}
