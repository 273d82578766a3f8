/*
 * Themes an error icon: tints its image with one solid color and puts a circle drawable behind it,
 * both picked by theme.
 */
package ru.telvolin.connect.theme

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import ru.telvolin.connect.R

/**
 * Изменение иконки ошибки
 */
internal object ChangeErrorImageWithTintStyler : (View) -> Unit {

    /**
     * v must be an ImageView; the tint goes on the image content while the circle is set as the
     * view background, so both show together.
     */
    override fun invoke(v: View) {
        val view = v as ImageView
        val context = view.context
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                // ColorStateList.valueOf gives one color for every state, so the black tint stays
                // the same when pressed or disabled.
                ImageViewCompat.setImageTintList(
                    view,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.black)
                    )
                )

                view.background = view.context.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.circle_background_white_space
                    )
                }
            }
            AppTheme.DARK_THEME -> {
                // Dark theme flips to a white tint on the black_smoke circle.
                ImageViewCompat.setImageTintList(
                    view,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.white)
                    )
                )
                view.background = view.context.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.circle_background_black_smoke
                    )
                }
            }
        }
    }

}
