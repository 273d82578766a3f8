/*
 * Styles a TextView for the current theme with the person icon and black text in light theme, or
 * the white icon and white text in dark theme; any other theme value changes nothing.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal object ContactTextDrawableStyle : (View) -> Unit {
    override fun invoke(v: View) {
        val textView = (v as TextView)

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // Only the left slot gets an icon; the zeros clear the top, right and bottom
                // drawables.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_black, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
            }
            AppTheme.DARK_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person_white, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            else -> Unit
        }
    }
}
