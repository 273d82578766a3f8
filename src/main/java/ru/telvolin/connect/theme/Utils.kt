package ru.telvolin.connect.theme

import android.content.Context

/**
 * Theme checks for the stylers.
 */
object Utils {

    /**
     * True while the app's own dark theme is chosen (ThemeSwitcher; not the system night mode).
     */
    fun isDarkThemeEnable(context: Context): Boolean = ThemeSwitcher.appTheme == AppTheme.DARK_THEME
}
