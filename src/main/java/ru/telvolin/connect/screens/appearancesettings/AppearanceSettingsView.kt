/*
 * Callbacks the presenter uses to update the theme selector.
 */
package ru.telvolin.connect.screens.appearancesettings

import ru.telvolin.connect.theme.AppTheme

interface AppearanceSettingsView {

	fun setCurrentTheme(theme: AppTheme)

	fun hideThemeSelector(hide: Boolean)
}
