package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object EditTextWithBgStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Passes four color resources, unlike DarkEditTextColorStyler, which passes only two to
        // changeEditTextColor.
        ThemeStylerHolder.changeEditTextColor(
            R.color.black, R.color.pure_white, R.color.grey_steel, R.color.grey_slate
        ).invoke(v)
        ThemeStylerHolder.changeBackground(R.drawable.edit_text_bg_light, R.drawable.edit_text_bg_dark).invoke(v)
    }
}
