/*
 * Restyles a bottom navigation bar each time ThemeSwitcher reports a theme change, picking the
 * styler by the view's String tag. The view subscribes after inflation and again on window attach,
 * and unsubscribes on detach.
 */
package ru.telvolin.connect.theme.themedview

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.bottomnavigation.BottomNavigationView

import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedBottomNavigationView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

	/**
	 * The theme argument is not read; only the tag selects the styler, and a view whose tag is
	 * null or not a String is left as it is.
	 */
	override fun onThemeSwitched(theme: AppTheme) {
		if (tag is String) {
			ThemeStylerHolder.getStyler(context, tag as String)
				.invoke(this)
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		ThemeSwitcher.addThemeSwitchedListener(this)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		ThemeSwitcher.addThemeSwitchedListener(this)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ThemeSwitcher.removeThemeSwitchedListener(this)
	}
}
