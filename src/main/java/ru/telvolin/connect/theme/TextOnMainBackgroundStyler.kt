/*
 * Styles text over the main background; here changeBackground gets color resources, unlike the
 * other changeBackground calls in this package.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object TextOnMainBackgroundStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.changeTextColor(R.color.black, R.color.white).invoke(v)
        ThemeStylerHolder.changeBackground(R.color.white, R.color.main_dark_bg).invoke(v)
    }
}
