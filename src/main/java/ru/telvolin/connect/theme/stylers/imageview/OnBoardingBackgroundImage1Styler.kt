/*
 * Swaps the image content of the first onboarding image view for a light or dark drawable
 * according to the current theme. It sets the image source, not the background, and leaves the
 * image as it was for any other theme value.
 */
package ru.telvolin.connect.theme.stylers.imageview

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Styler класс для background first image OnBoardingBackground
 */
class OnBoardingBackgroundImage1Styler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> targetView.setImageResource(R.drawable.onboarding_image_page1)
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> targetView.setImageResource(R.drawable.onboarding_bg_image1_dark)
            else -> { /* NOTHING */ }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_on_boarding_image_1
    }
}
