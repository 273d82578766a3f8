/*
 * Sets the onboarding figure image to a light or dark drawable by the current theme, replacing the
 * image source; other theme values keep the image already shown. The companion id is not read
 * here.
 */
package ru.telvolin.connect.theme.stylers.imageview

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Styler класс для Background OnBoardingMan
 */
class OnBoardingManStyler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> targetView.setImageResource(R.drawable.man_img)
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> targetView.setImageResource(R.drawable.onboarding_man_dark)
            else -> { /* NOTHING */ }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_on_boarding_man
    }
}
