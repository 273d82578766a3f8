/*
 * Gives a view a rounded background by applying one changeBackground styler built from two
 * drawables.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object BlackToWhiteRound8Styler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeBackground(R.drawable.round_corner_8_black, R.drawable.round_corner_8_white).invoke(v)
    }
}
