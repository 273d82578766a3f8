/*
 * Builds a new top-to-bottom two-color gradient for a view's background and picks the light or
 * dark color pair from ThemeSwitcher.appTheme each time it is invoked. Each Pair holds color
 * resource IDs, resolved through the view's own context, with first at the top and second at the
 * bottom.
 */
package ru.telvolin.connect.theme

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

/**
 * These are resource IDs, not ARGB values, so a bad ID only fails when ContextCompat.getColor runs
 * inside invoke.
 */
class GradientBackgroundStyler(
    private val lightColors: Pair<Int, Int>,
    private val darkColors: Pair<Int, Int>
) : (View) -> Unit {
    override fun invoke(v: View) {
        v.background = when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                val topColor = ContextCompat.getColor(v.context, lightColors.first)
                val bottomColor = ContextCompat.getColor(v.context, lightColors.second)
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(topColor, bottomColor)
                ).apply {
                    // A zero radius keeps the corners square, and a new drawable per call means no
                    // two views share one mutable GradientDrawable.
                    cornerRadius = 0f
                }
            }
            AppTheme.DARK_THEME -> {
                val topColor = ContextCompat.getColor(v.context, darkColors.first)
                val bottomColor = ContextCompat.getColor(v.context, darkColors.second)
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(topColor, bottomColor)
                ).apply {
                    cornerRadius = 0f
                }
            }
        }
    }
}
