package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object DisabledCallButtonStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Shares its background pair with DisabledCallButtonBgStyler, which sets no text color.
        ThemeStylerHolder.changeTextColor(R.color.grey_steel, R.color.grey_slate).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.button_call_red_disabled_light, R.drawable.button_call_red_disabled_dark
        ).invoke(v)
    }
}
