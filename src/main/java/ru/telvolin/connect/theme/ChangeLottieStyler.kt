/*
 * Switches a LottieAnimationView between two raw animation resources by theme, changing nothing
 * else.
 */
package ru.telvolin.connect.theme

import android.view.View

import com.airbnb.lottie.LottieAnimationView

/**
 * Изменение лоттишки
 */
internal class ChangeLottieStyler(private val lightAnimation: Int, private val darkAnimation: Int) : (View) -> Unit {

    /**
     * ChangeLottieAndBgColorStyler does the same and also styles the background.
     */
    override fun invoke(v: View) {
        val lottie = v as LottieAnimationView
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> lottie.setAnimation(lightAnimation)
            AppTheme.DARK_THEME -> lottie.setAnimation(darkAnimation)
        }
    }

}
