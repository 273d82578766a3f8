package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object GetStyler8 : (View) -> Unit {
    override fun invoke(v: View) {
        // Shares its background pair with GetStyler13, which sets no text color.
        ThemeStylerHolder.changeTextColor(R.color.grey_steel, R.color.grey_slate).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.button_call_red_disabled_light, R.drawable.button_call_red_disabled_dark
        ).invoke(v)
    }
}
