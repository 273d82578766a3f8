/*
 * Tints an ImageView's image with a light or dark red chosen from ThemeSwitcher.appTheme, and
 * resolves the color through the view's own context on each call. It has no fields, so one
 * instance can serve every view that takes a (View) -> Unit styler.
 */
package ru.telvolin.connect.theme

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import ru.telvolin.connect.R

object ImageRedStyler : (View) -> Unit {

    /**
     * The cast throws ClassCastException for any view that is not an ImageView.
     */
    override fun invoke(v: View) = with(v as ImageView) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.mts_red
                    )
                )
            )
            AppTheme.DARK_THEME -> ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.mts_red_dark_mode
                    )
                )
            )
        }
    }
}
