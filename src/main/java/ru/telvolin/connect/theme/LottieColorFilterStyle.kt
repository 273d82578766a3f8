/*
 * Tints a whole Lottie animation with one of two colors chosen by ThemeSwitcher.appTheme, by
 * registering a color-filter value callback on the LottieAnimationView.
 */
package ru.telvolin.connect.theme

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath

/**
 * lightColor and darkColor are color values rather than resource ids, because they go straight
 * into PorterDuffColorFilter.
 */
internal class LottieColorFilterStyle(
    private val lightColor: Int,
    private val darkColor: Int
) : (View) -> Unit {
    override fun invoke(v: View) {
        val lottie = v as LottieAnimationView

        when (ThemeSwitcher.appTheme) {
            // KeyPath("**") matches every layer, and SRC_ATOP paints the color over drawn pixels
            // only, so the animation keeps its transparency.
            AppTheme.LIGHT_THEME -> lottie.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(lightColor, PorterDuff.Mode.SRC_ATOP) }
            AppTheme.DARK_THEME -> lottie.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP) }
            else -> Unit
        }
    }
}
