/*
 * Replaces a ProgressBar's indeterminate drawable on every call with the light or dark drawable
 * resource for the current theme, whatever drawable it had before; other theme values leave it as
 * is.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

internal class ProgressBarDrawableStyle(
    private val lightDrawable: Int,
    private val darkDrawable: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        val bar = v as ProgressBar

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> bar.indeterminateDrawable =
                ContextCompat.getDrawable(bar.context, lightDrawable)
            AppTheme.DARK_THEME -> bar.indeterminateDrawable =
                ContextCompat.getDrawable(bar.context, darkDrawable)
            else -> Unit
        }
    }
}
