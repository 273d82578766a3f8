/*
 * Restyles a RecyclerView on each ThemeSwitcher theme change, using a styler looked up from its
 * String tag. Its listener registration follows inflation, window attach and detach.
 */
package ru.telvolin.connect.theme.themedview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedRecyclerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

	/**
	 * The passed theme is ignored, and a view without a String tag is skipped.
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

	/**
	 * Unsubscribing here stops theme events reaching a detached list; onAttachedToWindow
	 * subscribes it again when it returns.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		ThemeSwitcher.removeThemeSwitchedListener(this)
	}
}
