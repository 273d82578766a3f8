/*
 * Runs a text color styler built from black and pure white, then a rounded button background
 * styler built from two drawables, on the view.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object RoundedButtonStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeTextColor(R.color.black, R.color.pure_white).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.button_rounded_white_space, R.drawable.button_rounded_black_smoke
        ).invoke(v)
    }
}
