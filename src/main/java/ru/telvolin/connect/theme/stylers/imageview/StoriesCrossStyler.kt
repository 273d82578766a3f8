/*
 * Tints the close icon in stories with main_dark_bg on the light theme and white on the dark one.
 * It repeats ImageTinnedStyler's colors but extends Styler directly, so a change to that class's
 * colors does not reach this one.
 */
package ru.telvolin.connect.theme.stylers.imageview

import android.content.res.ColorStateList
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Styler класс для цвета крестика в Stories
 */
class StoriesCrossStyler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            // A one-color ColorStateList applies the tint in every view state.
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> ImageViewCompat.setImageTintList(
                targetView, ColorStateList.valueOf(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
            )
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> ImageViewCompat.setImageTintList(
                targetView, ColorStateList.valueOf(ContextCompat.getColor(targetView.context, R.color.white))
            )
            else -> { /* NOTHING */ }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_stories_cross
    }
}
