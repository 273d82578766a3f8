/*
 * Sets a ViewGroup's background to the resource the current theme lists for frame layouts.
 */
package ru.telvolin.connect.theme.stylers

import android.view.ViewGroup

/**
 * Styler класс для SplashScreen
 */
class SplashScreenStyler : Styler<ViewGroup>() {

    override fun applyStyle(targetView: ViewGroup) {
        targetView.setBackgroundResource(theme.frameLayoutTheme.backgroundResourceId)
    }
}
