/*
 * Applies a background styler built from a red and a white promo drawable, then a text color
 * styler built from white and black.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object PromoButtonRedWhiteStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeBackground(R.drawable.promo_button_red_light, R.drawable.promo_button_white).invoke(v)
        ThemeStylerHolder.changeTextColor(R.color.white, R.color.black).invoke(v)
    }
}
