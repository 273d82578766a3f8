/*
 * Keeps the app-wide current theme and pushes it to every registered listener whenever appTheme is
 * assigned, even when the new value equals the old one.
 */
package ru.telvolin.connect.theme

object ThemeSwitcher {

    private val themeSwitchedListeners = mutableSetOf<ThemeSwitchedListener>()

    var appTheme: AppTheme = AppTheme.LIGHT_THEME
        set(value) {
            field = value
            themeSwitchedListeners.forEach { it.onThemeSwitched(value) }
        }

    fun addThemeSwitchedListener(listener: ThemeSwitchedListener) {
        themeSwitchedListeners.add(listener)
        // A new listener is told the current theme at once instead of waiting for the next switch.
        listener.onThemeSwitched(appTheme)
    }

    fun removeThemeSwitchedListener(listener: ThemeSwitchedListener): Boolean {
        return themeSwitchedListeners.remove(listener)
    }

    interface ThemeSwitchedListener {
        fun onThemeSwitched(theme: AppTheme)
    }
}
