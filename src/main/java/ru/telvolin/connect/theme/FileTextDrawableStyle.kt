/*
 * Gives a TextView the file icon and matching text color for the current theme: black icon and
 * text in light theme, white in dark theme, and no change for other theme values.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal object FileTextDrawableStyle : (View) -> Unit {
    override fun invoke(v: View) {
        val textView = (v as TextView)

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // The icon goes in the left slot only; the zeros clear the other three.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_black, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
            }
            AppTheme.DARK_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_white, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            else -> Unit
        }
    }
}
