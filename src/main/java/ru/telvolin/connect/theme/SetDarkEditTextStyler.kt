/*
 * Styles an EditText with a grey_slate hint and a background drawable for the current theme. It
 * then always passes the same view to the styler that ThemeStylerHolder.changeEditTextColor
 * returns for mts_red and pure_white.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

object SetDarkEditTextStyler : (View) -> Unit {
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                with(v as EditText) {
                    setHintTextColor(ContextCompat.getColor(context, R.color.grey_slate))
                    background =
                        ContextCompat.getDrawable(context, R.drawable.edit_text_dark_bg_light)
                }
            }
            AppTheme.DARK_THEME -> {
                with(v as EditText) {
                    setHintTextColor(ContextCompat.getColor(context, R.color.grey_slate))
                    background = ContextCompat.getDrawable(context, R.drawable.edit_text_dark_bg_dark)
                }
            }
        }
        // This runs after the when for both themes, so whatever it sets is applied after the hint
        // color and the background.
        ThemeStylerHolder.changeEditTextColor(R.color.mts_red, R.color.pure_white).invoke(v)
    }
}
