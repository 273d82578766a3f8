/*
 * Supplies the presenter's dependencies from the hosting activity, and each one is created lazily
 * on first access. They are the animated theme switch, a screen helper and the private "theme"
 * preferences file.
 */
package ru.telvolin.connect.screens.appearancesettings

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import ru.telvolin.connect.activities.ActivityMain
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.utils.di.Di

class AppearanceSettingsProvider(private val fragment: Fragment): Di.Provider(fragment.requireContext(), fragment.requireActivity()) {

	/**
	 * The activity is cast on every call, so a host that is not ActivityMain throws
	 * ClassCastException.
	 */
	val getThemeChangeAnimationFun: (AppTheme) -> Unit by lazy {
		{ theme -> (activity as ActivityMain).switchTheme(theme, true) }
	}

	val helperScreen: HelperScreen by lazy{ HelperScreen(activity!!) }

	val context by lazy {activity!!}

	val themePref: SharedPreferences by lazy { activity!!.getSharedPreferences("theme", Context.MODE_PRIVATE) }

}
