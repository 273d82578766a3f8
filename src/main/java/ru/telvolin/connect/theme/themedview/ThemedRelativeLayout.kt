/*
 * Restyles a RelativeLayout on theme changes by layering up to three stylers found from its String
 * tag. When it has no such tag, a default ViewGroup styler is applied instead. Listener
 * registration follows inflation, attach and detach.
 */
package ru.telvolin.connect.theme.themedview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeStylerHolder
import ru.telvolin.connect.theme.ThemeSwitcher

class ThemedRelativeLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ThemeSwitcher.ThemeSwitchedListener {

	/**
	 * The generic ViewGroup styler runs first, then the RelativeLayout styler, then the tag
	 * styler, so a later step wins wherever two set the same property. Either of the first two
	 * lookups may return null, and that step is then skipped.
	 */
	override fun onThemeSwitched(theme: AppTheme) {
		if (tag is String) {
			with(ThemeStylerHolder) {
				getViewGroupStyler(context, tag as String)?.applyStyle(this@ThemedRelativeLayout)
				getRelativeStyler(context, tag as String)?.applyStyle(this@ThemedRelativeLayout)
				getStyler(context, tag as String).invoke(this@ThemedRelativeLayout)
			}
		} else {
			// A layout without a String tag still receives the default group styling.
			ThemeStylerHolder.getDefaultViewGroupStyler().applyStyle(this)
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
