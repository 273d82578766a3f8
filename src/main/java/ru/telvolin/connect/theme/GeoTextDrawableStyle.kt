/*
 * Puts the location icon at the left of a TextView and sets its text color, choosing the black
 * icon and black text for LIGHT_THEME and the white pair for DARK_THEME.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal object GeoTextDrawableStyle : (View) -> Unit {
    override fun invoke(v: View) {
        // A view that is not a TextView throws ClassCastException; a theme matching neither branch
        // leaves it unchanged.
        val textView = (v as TextView)

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_black, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
            }
            AppTheme.DARK_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_white, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            else -> Unit
        }
    }
}
