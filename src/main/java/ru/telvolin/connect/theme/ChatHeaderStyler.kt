package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object ChatHeaderStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Uses the same text color pair as DisabledCallButtonStyler, with chat header backgrounds.
        ThemeStylerHolder.changeTextColor(R.color.grey_slate, R.color.grey_steel).invoke(v)
        ThemeStylerHolder.changeBackground(R.drawable.chat_header_bg, R.drawable.chat_header_bg_dark).invoke(v)
    }
}
