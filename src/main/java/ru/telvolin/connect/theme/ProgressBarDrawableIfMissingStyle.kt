/*
 * Sets a ProgressBar's indeterminate drawable from the light or dark resource id only when the bar
 * has none, so a drawable set earlier, in the layout or by a previous call, is kept even after the
 * theme changes.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

internal class ProgressBarDrawableIfMissingStyle(
    private val lightDrawable: Int,
    private val darkDrawable: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        val bar = v as ProgressBar

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> if (bar.indeterminateDrawable == null)
                bar.indeterminateDrawable = ContextCompat.getDrawable(bar.context, lightDrawable)
            AppTheme.DARK_THEME -> if (bar.indeterminateDrawable == null)
                bar.indeterminateDrawable = ContextCompat.getDrawable(bar.context, darkDrawable)
            else -> Unit
        }
    }
}
