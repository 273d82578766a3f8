/*
 * Tints an ImageView's image main_dark_bg in the light theme and white in the dark theme, picking
 * the branch from ThemeSwitcher.appTheme on every call and resolving colors through the view's
 * context.
 */
package ru.telvolin.connect.theme

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import ru.telvolin.connect.R

object SetTinnedImageStyler : (View) -> Unit {

    /**
     * ColorStateList.valueOf gives one color for every state, so pressed or disabled images get
     * the same tint.
     */
    override fun invoke(v: View) = with(v as ImageView) {
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.main_dark_bg
                    )
                )
            )
            AppTheme.DARK_THEME -> ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            )
        }
    }
}
