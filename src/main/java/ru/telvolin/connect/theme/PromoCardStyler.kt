/*
 * Sets a CardView's background color to white_space in the light theme and black_smoke in the dark
 * theme, using the context passed in at construction.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Класс принимает контекст для вызова необходимого цвета
 * и устанавливает его на View
 * */
class PromoCardStyler(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        val context = this.context
        // The cast throws ClassCastException if the view is not a CardView, and
        // setCardBackgroundColor changes the card's own background rather than calling
        // View.setBackgroundColor.
        with(v as CardView) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_space))
                }
                AppTheme.DARK_THEME -> {
                    setCardBackgroundColor(ContextCompat.getColor(context, R.color.black_smoke))
                }
            }
        }
    }
}
