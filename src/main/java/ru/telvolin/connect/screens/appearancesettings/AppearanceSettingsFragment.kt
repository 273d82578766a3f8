/*
 * Builds the appearance settings screen: light and dark theme rows, a follow-system switch shown
 * only on Android 10 and later, and a back button. A tap on a theme row updates the check marks
 * here first, then passes the choice to the presenter, which saves it. The presenter calls back
 * into setCurrentTheme and hideThemeSelector. Every view is looked up through requireView, so
 * these callbacks only work while the fragment's view exists.
 */
package ru.telvolin.connect.screens.appearancesettings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.theme.AppTheme

class AppearanceSettingsFragment : BaseMvpView<AppearanceSettingsProvider>(), AppearanceSettingsView {

	override val layout      = R.layout.screen_appearance_settings
	override val presenter   = AppearanceSettingsPresenter(this)

	override fun onViewPrepare() {

		// The check mark is set before the presenter is told. setCurrentTheme ignores the tap
		// while system following is on for API 29+, but the rows are hidden in that state anyway.
		requireView().findViewById<TextView>(R.id.appearance_light_tap_area).apply {
			setOnClickListener {
				setCurrentTheme(AppTheme.LIGHT_THEME)
				presenter.onAppearanceClick(AppTheme.LIGHT_THEME)
			}
		}

		requireView().findViewById<TextView>(R.id.appearance_dark_tap_area).apply {
			setOnClickListener {
				setCurrentTheme(AppTheme.DARK_THEME)
				presenter.onAppearanceClick(AppTheme.DARK_THEME)
			}
		}

		requireView().findViewById<Group>(R.id.follow_selector_group).apply {
			// Group visibility removes the whole follow-system row on devices below API 29, where
			// showSystemFollow returns false.
			visibility  = if (presenter.showSystemFollow()) View.VISIBLE else View.GONE
		}
		requireView().findViewById<SwitchCompat>(R.id.switch_system_mode).apply {
			// The saved state is set before the listener is attached, so restoring it does not
			// trigger switchSystemMode.
			isChecked = presenter.isSystemModeFollow()

			setOnCheckedChangeListener { _, _ ->
				switchSystemMode()
			}
		}

		// The selector is hidden only when following is both saved and supported. For example, on
		// API 28 with the default follow value "true", the theme rows stay visible.
		hideThemeSelector(presenter.isSystemModeFollow() && presenter.showSystemFollow())

		requireView().findViewById<ImageView>(R.id.back).apply {
			setOnClickListener {
				presenter.onBack()
			}
		}
	}

	private fun switchSystemMode() {
		// The listener's own checked argument is ignored, and the state is read back from the
		// switch instead.
		val isChecked = requireView().findViewById<SwitchCompat>(R.id.switch_system_mode).isChecked
		if (isChecked) presenter.onSystemFollowClick(true)
		else presenter.onSystemFollowClick(false)
	}

	/**
	 * When following is switched off, the presenter saves "false" before calling this. The guard
	 * below then lets the marks update.
	 */
	override fun setCurrentTheme(theme: AppTheme) {
		//если включен следование системе - выбор темы не учитываем
		if (presenter.isSystemModeFollow() && presenter.showSystemFollow()) return

		// Any theme other than LIGHT_THEME shows the dark mark, so exactly one mark is visible
		// after either branch.
		if (theme == AppTheme.LIGHT_THEME) {
			requireView().findViewById<ImageView>(R.id.light_theme_selected).visibility = View.VISIBLE
			requireView().findViewById<ImageView>(R.id.dark_theme_selected).visibility = View.GONE
		}
		else {
			requireView().findViewById<ImageView>(R.id.light_theme_selected).visibility = View.GONE
			requireView().findViewById<ImageView>(R.id.dark_theme_selected).visibility = View.VISIBLE
		}
	}

	override fun hideThemeSelector(hide: Boolean) {
		val visibility = if (hide) View.GONE else View.VISIBLE

		// The section heading, divider and both rows with their icons and marks change together,
		// so the choice is never partly shown.
		requireView().findViewById<TextView>(R.id.textView32).visibility  = visibility
		requireView().findViewById<View>(R.id.divider3).visibility        = visibility

		requireView().findViewById<TextView>(R.id.appearance_light_tap_area).visibility   = visibility
		requireView().findViewById<ImageView>(R.id.imageView16).visibility                = visibility
		requireView().findViewById<ImageView>(R.id.light_theme_selected).visibility       = visibility

		requireView().findViewById<TextView>(R.id.appearance_dark_tap_area).visibility    = visibility
		requireView().findViewById<ImageView>(R.id.imageView19).visibility                = visibility
		requireView().findViewById<ImageView>(R.id.dark_theme_selected).visibility        = visibility
	}

	companion object {
		fun getInstance() = AppearanceSettingsFragment()
	}
}
