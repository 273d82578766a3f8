/*
 * Restyles an AppCompatButton for the current ThemeSwitcher.appTheme: each theme gets its own red
 * selector drawable as the background, and both themes set white text. Resources come from the
 * context given at construction.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Класс использует контекст для работы с элементами (drawable и color)
 * и установки их в кнопку
 * */
class PromoButtonStyler(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        // It is captured before with() so that context means this styler's context and not the
        // button's.
        val context = this.context
        with(v as AppCompatButton) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    // Assigning background replaces any earlier drawable, so calling again after a
                    // theme change leaves only the current theme's selector.
                    background =
                        ContextCompat.getDrawable(context, R.drawable.promo_button_red_selector_light)
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                }
                AppTheme.DARK_THEME -> {
                    background =
                        ContextCompat.getDrawable(context, R.drawable.promo_button_red_selector_dark)
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            }
        }
    }
}
