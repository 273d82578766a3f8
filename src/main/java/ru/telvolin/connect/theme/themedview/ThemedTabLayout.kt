/*
 * Restyles a TabLayout on ThemeSwitcher theme changes, using a styler chosen by its String tag. It
 * can also be styled on demand with the current theme. Registration follows inflation, attach and
 * detach.
 */
package ru.telvolin.connect.theme.themedview

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedTabLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

	/**
	 * Passes ThemeSwitcher.appTheme straight to the listener method, so the current styling is
	 * applied without waiting for a switch event.
	 */
	fun applyTheme() {
		onThemeSwitched(ThemeSwitcher.appTheme)
	}

	/**
	 * A tab layout without a String tag is left unstyled.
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
