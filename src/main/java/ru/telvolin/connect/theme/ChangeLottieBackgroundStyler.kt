/*
 * Switches a LottieAnimationView between two animations given as asset file names, by theme.
 */
package ru.telvolin.connect.theme

import android.view.View

import com.airbnb.lottie.LottieAnimationView

/**
 * Изменение лоттишки
 */
internal class ChangeLottieBackgroundStyler(private val light: String, private val dark: String) : (View) -> Unit {

    /**
     * String names make Lottie load from assets, not raw resources.
     */
    override fun invoke(v: View) {
        val lottie = v as LottieAnimationView
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> lottie.setAnimation(light)
            AppTheme.DARK_THEME -> lottie.setAnimation(dark)
        }
    }

}
