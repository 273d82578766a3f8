/*
 * Colors an EditText's text, hint and background for the light or dark theme, looking up colors
 * through the view's own context; any other theme leaves the view untouched.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

internal object ErrorScreenTextStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Smart-casts v to EditText for the rest of the method; any other view type throws
        // ClassCastException here.
        v as EditText
        val context = v.context
        // LIGHT_THEME and DARK_THEME use matching resource sets that differ only in their light or
        // dark suffix.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                v.setTextColor(ContextCompat.getColor(context, R.color.error_screen_text_light))
                v.setHintTextColor(ContextCompat.getColor(context, R.color.error_screen_hint_light))
                v.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.error_screen_text_background_light
                    )
                )
                v.setBackgroundResource(R.drawable.bg_error_report_light)
            }
            // This branch makes the same four calls as the light one, in the same order.
            AppTheme.DARK_THEME -> {
                v.setTextColor(ContextCompat.getColor(context, R.color.error_screen_text_dark))
                v.setHintTextColor(ContextCompat.getColor(context, R.color.error_screen_hint_dark))
                v.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.error_screen_text_background_dark
                    )
                )
                v.setBackgroundResource(R.drawable.bg_error_report_dark)
            }
            else -> {
            }
        }
    }
}
