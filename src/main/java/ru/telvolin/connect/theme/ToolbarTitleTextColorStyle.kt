/*
 * Sets a TextView's text color to black in LIGHT_THEME and to white for every other theme value.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

class ToolbarTitleTextColorStyle(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Colors resolve through the constructor's context, not the view's own; a view that is not
        // a TextView makes the cast throw.
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME)
            (v as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
        else
            (v as TextView).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
    }
}
