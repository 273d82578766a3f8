/*
 * Swaps a LinearLayout's background between the light and dark bottom-navigation drawables
 * according to ThemeSwitcher.appTheme, loading them through the context given to the constructor
 * rather than the view's.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Класс использует контекст для получения элементов drawable
 * и установки их на LinearLayout
 * */
class LinearLayoutDrawableStyler(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Only LIGHT_THEME gets the light drawable, and any other theme falls through to the dark
        // one.
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            (v as LinearLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bottom_navigation_menu_light)
        } else {
            (v as LinearLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bottom_navigation_menu_dark)
        }
    }
}
