package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object DisabledCallButtonBgStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Sets the background only; DisabledCallButtonStyler adds a grey text color to this pair.
        ThemeStylerHolder.changeBackground(
            R.drawable.button_call_red_disabled_light, R.drawable.button_call_red_disabled_dark
        ).invoke(v)
    }
}
