/*
 * Stores appearance choices in the theme preferences and applies them. A manual pick saves the
 * theme key and runs the activity's animated theme switch. The follow toggle saves "true" or
 * "false", then either follows the system night mode or restores the saved theme. Both paths end
 * by refreshing the status bar colour.
 */
package ru.telvolin.connect.screens.appearancesettings

import android.content.SharedPreferences
import android.os.Build
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class AppearanceSettingsPresenter(val view: AppearanceSettingsView) : BaseMvpPresenter<AppearanceSettingsProvider>() {

	override fun onViewReady() {
		super.onViewReady()
		view.setCurrentTheme(ThemeSwitcher.appTheme)
	}

	/**
	 * Provider-backed members are lazy, so each one is resolved only when first used, not when the
	 * presenter is created.
	 */
	private val themeAnimHolder: (AppTheme) -> Unit by lazy {
		provider.getThemeChangeAnimationFun
	}

	private val screenHelper: HelperScreen by lazy { provider.helperScreen }

	private val pref: SharedPreferences by lazy {
		provider.themePref
	}

	fun onAppearanceClick(theme: AppTheme) {
		pref.edit().putString("theme", theme.themeKey).apply()
		themeAnimHolder(theme)

		// Если тема для статус бара отличается от текущей, то ее нужно поменять
		screenHelper.setStatusBarColor()
	}

	fun onSystemFollowClick(follow: Boolean) {
		view.hideThemeSelector(follow)
		pref.edit().putString("follow", if (follow) "true" else "false").apply()
		if (follow) {
			App.setSystemNightMode()
		}
		else {
			// A missing stored theme counts as "light". Any stored value other than "light" maps
			// to DARK_THEME.
			pref.getString("theme", "light")?.let {
				ThemeSwitcher.appTheme = if (it == "light") AppTheme.LIGHT_THEME else AppTheme.DARK_THEME
			}
			view.setCurrentTheme(ThemeSwitcher.appTheme)
		}

		// Если тема для статус бара отличается от текущей, то ее нужно поменять
		screenHelper.setStatusBarColor()
	}

	/**
	 * A missing "follow" key reads as following the system.
	 */
	fun isSystemModeFollow() = pref.getString("follow", "true") == "true"

	/**
	 * True from Android 10 (API 29) upward.
	 */
	fun showSystemFollow()   = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
