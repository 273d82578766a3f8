/*
 * Sets the off-state color of an IosSwitchView from one of two color resources chosen by
 * ThemeSwitcher.appTheme, and resolves them through the application context from App.getContext().
 */
package ru.telvolin.connect.theme

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.application.App
import ru.telvolin.connect.ui.customviews.IosSwitchView

internal class SwitchBackgroundStyle(
    @ColorRes private val lightColor: Int,
    @ColorRes private val darkColor: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (ThemeSwitcher.appTheme) {
            // The cast sits inside each branch, so for any other theme value the view is neither
            // cast nor changed.
            AppTheme.LIGHT_THEME -> (v as IosSwitchView).setColorOff(
                ContextCompat.getColor(
                    App.getContext(),
                    lightColor
                )
            )
            AppTheme.DARK_THEME -> (v as IosSwitchView).setColorOff(
                ContextCompat.getColor(
                    App.getContext(),
                    darkColor
                )
            )
            else -> Unit
        }
    }
}
