/*
 * Styles a view by building a background styler and a text color styler from two resource pairs
 * and applying each to it at once.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object AccountErrorIconStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeBackground(
            R.drawable.account_error_icon_light, R.drawable.account_error_icon_dark
        ).invoke(v)
        ThemeStylerHolder.changeTextColor(R.color.pure_white, R.color.black).invoke(v)
    }
}
