package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object GreyToSteelRound8TextStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Adds a black and white text color pair to GreyToSteelRound8Styler's background.
        ThemeStylerHolder.changeTextColor(R.color.black, R.color.white).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.round_corner_8_gray_dark, R.drawable.round_corner_8_black_smoke_dark
        ).invoke(v)
    }
}
