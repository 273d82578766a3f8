/*
 * Styles the button in the empty RCS list, setting both its background drawable and text color per
 * theme.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * Изменение кнопки в пустом списке RCS
 */
internal object ChangeEmptyListRcsButtonStyler : (View) -> Unit {

    /**
     * Casting to TextView accepts Button too, since Button extends TextView; other views throw.
     */
    override fun invoke(v: View) {
        val button = v as TextView
        // Background and text color always switch together, so the view never mixes one theme's
        // drawable with the other's color.
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                button.background = button.context.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.button_call_red_disabled_light
                    )
                }
                button.setTextColor(
                    ContextCompat.getColor(button.context, R.color.blueberry_2)
                )
            }
            AppTheme.DARK_THEME -> {
                button.background = button.context.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.button_call_red_disabled_dark
                    )
                }
                button.setTextColor(
                    ContextCompat.getColor(button.context, R.color.blueberry_3)
                )
            }
        }
    }

}
