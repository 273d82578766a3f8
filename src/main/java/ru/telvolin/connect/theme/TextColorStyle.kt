/*
 * Sets a TextView's text color from the light or dark color resource given to the constructor,
 * chosen by ThemeSwitcher.appTheme and resolved with the view's own context.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

internal class TextColorStyle(
    @ColorRes private val lightColor: Int,
    @ColorRes private val darkColor: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Any other theme value leaves the color as it was.
        val textView = v as TextView

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> textView.setTextColor(
                ContextCompat.getColor(textView.context, lightColor)
            )
            AppTheme.DARK_THEME -> textView.setTextColor(
                ContextCompat.getColor(textView.context, darkColor)
            )
            else -> Unit
        }
    }
}
