/*
 * Tints an image view's icon with one solid color per theme, main_dark_bg on light and white on
 * dark. The class is open, and EmptySearchStyler calls this method before adding its own
 * background.
 */
package ru.telvolin.connect.theme.stylers.imageview

import android.content.res.ColorStateList
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Базовый класс для ImageView. Задает цвет иконки
 */
open class ImageTinnedStyler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            // ColorStateList.valueOf makes a single-color list, so pressed, disabled and every
            // other state get the same tint.
            AppTheme.LIGHT_THEME -> ImageViewCompat.setImageTintList(
                targetView, ColorStateList.valueOf(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
            )
            AppTheme.DARK_THEME -> ImageViewCompat.setImageTintList(
                targetView, ColorStateList.valueOf(ContextCompat.getColor(targetView.context, R.color.white))
            )
            else -> {
                // Ничего не делаем
            }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_tinned_img
    }
}
