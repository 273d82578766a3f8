/*
 * Picks one of two color resource ids by the current ThemeSwitcher.appTheme and applies the
 * resolved color, either as an image tint or as a text color. Both ids are resolved through the
 * view's own context. The color is fixed at call time, so a later theme change needs another call.
 */
package ru.telvolin.connect.utils

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.ui.customviews.CustomTextView

/**
 * Утилити класс для изменения цвета в зависимости от темы
 */
object ThemeSwitcherUtil {
	fun tinnedImg(imageView: ImageView, lightColor: Int, darkColor: Int) {
		when (ThemeSwitcher.appTheme) {
			AppTheme.LIGHT_THEME -> {
				// The tint list holds one color for every state and replaces any earlier tint.
				ImageViewCompat.setImageTintList(
					imageView,
					ColorStateList.valueOf(
						ContextCompat.getColor(imageView.context, lightColor)
					)
				)
			}
			AppTheme.DARK_THEME -> {
				ImageViewCompat.setImageTintList(
					imageView,
					ColorStateList.valueOf(
						ContextCompat.getColor(imageView.context, darkColor)
					)
				)
			}
		}
	}

	fun changeCustomTextViewTextColor(
		tv: CustomTextView,
		lightColor: Int,
		darkColor: Int
	) {
		when (ThemeSwitcher.appTheme) {
			AppTheme.LIGHT_THEME -> tv.setTextColor(
				ContextCompat.getColor(
					tv.context,
					lightColor
				)
			)
			AppTheme.DARK_THEME -> tv.setTextColor(
				ContextCompat.getColor(
					tv.context,
					darkColor
				)
			)
		}
	}
}
