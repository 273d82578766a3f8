/*
 * Applies a rounded-corner background styler built from two drawables, then a text color styler
 * built from black and white, to one view.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object GreyRound16TextStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeBackground(
            R.drawable.round_corner_16_grey, R.drawable.round_corner_16_gray_stone
        ).invoke(v)
        ThemeStylerHolder.changeTextColor(R.color.black, R.color.white).invoke(v)
    }
}
