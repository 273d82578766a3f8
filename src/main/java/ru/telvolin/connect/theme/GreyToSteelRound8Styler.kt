package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object GreyToSteelRound8Styler : (View) -> Unit {
    override fun invoke(v: View) {
        // Uses the same background pair as GreyToSteelRound8TextStyler but leaves the text color
        // unchanged.
        ThemeStylerHolder.changeBackground(
            R.drawable.round_corner_8_gray_dark, R.drawable.round_corner_8_black_smoke_dark
        ).invoke(v)
    }
}
