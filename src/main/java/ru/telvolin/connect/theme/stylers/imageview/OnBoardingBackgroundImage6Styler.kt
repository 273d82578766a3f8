/*
 * Sets the sixth onboarding page's image for the current theme; each call replaces the image
 * outright, so repeated calls are harmless and the result depends only on the theme at that
 * moment.
 */
package ru.telvolin.connect.theme.stylers.imageview

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.Styler

class OnBoardingBackgroundImage6Styler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> targetView.setImageResource(R.drawable.onboarding_image_page6)
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> targetView.setImageResource(R.drawable.onboarding_image_page6_dark)
            else -> { /* NOTHING */ }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_on_boarding_image_6
    }
}
