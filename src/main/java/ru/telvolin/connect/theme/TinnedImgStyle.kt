/*
 * Tints an ImageView with one color picked by the current theme: lightColor for LIGHT_THEME and
 * darkColor for DARK_THEME. Any other theme value leaves the existing tint as it is.
 */
package ru.telvolin.connect.theme

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

class TinnedImgStyle(
    @ColorRes private val lightColor: Int,
    @ColorRes private val darkColor: Int
    ): (View) -> Unit {
    override fun invoke(v: View) {
        val view = v as ImageView
        val context = v.context
        when(ThemeSwitcher.appTheme){
            AppTheme.LIGHT_THEME -> {
                // ImageViewCompat applies the tint on every API level, so no version check is
                // needed.
                ImageViewCompat.setImageTintList(
                    view,
                    ColorStateList.valueOf(ContextCompat.getColor(context, lightColor))
                )
            }
            AppTheme.DARK_THEME -> {
                ImageViewCompat.setImageTintList(
                    view,
                    ColorStateList.valueOf(ContextCompat.getColor(context, darkColor))
                )
            }
            else -> Unit
        }
    }
}
