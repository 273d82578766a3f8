/*
 * Loads a light or dark Lottie animation by raw resource id, then paints a circle background and
 * applies a tint styler on the same view.
 */
package ru.telvolin.connect.theme

import android.view.View

import com.airbnb.lottie.LottieAnimationView

import ru.telvolin.connect.R

/**
 * Изменение лоттишки и бэкграунда
 */
internal class ChangeLottieAndBgColorStyler(private val lightAnimation: Int, private val darkAnimation: Int) : (View) -> Unit {

    /**
     * v must be a LottieAnimationView; the animation is set before the two ThemeStylerHolder
     * stylers run.
     */
    override fun invoke(v: View) {
        val lottie = v as LottieAnimationView
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> lottie.setAnimation(lightAnimation)
            AppTheme.DARK_THEME -> lottie.setAnimation(darkAnimation)
        }

        // Красим фон анимации здесь же
        ThemeStylerHolder.changeBackground(
            R.drawable.circle_contact_permissions_icon_bg_light,
            R.drawable.circle_contact_permissions_icon_bg_dark
        ).invoke(v)

        ThemeStylerHolder.setTinnedImage().invoke(v)
    }

}
