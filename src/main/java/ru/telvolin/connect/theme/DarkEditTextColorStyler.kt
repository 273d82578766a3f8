/*
 * Runs the argument-less setDarkEditText styler, then a changeEditTextColor styler given two
 * colors, on the same view.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object DarkEditTextColorStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.setDarkEditText().invoke(v)
        ThemeStylerHolder.changeEditTextColor(R.color.black, R.color.pure_white).invoke(v)
    }
}
