/*
 * Sets an ImageView to the light or dark checked-checkbox drawable according to
 * ThemeSwitcher.appTheme; other theme values leave the image as it is.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.ImageView
import ru.telvolin.connect.R

internal object CheckboxImageStyle : (View) -> Unit {
    override fun invoke(v: View) {
        val shapeableImageView = v as ImageView

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> shapeableImageView.setImageResource(R.drawable.checkbox_checked_light)
            AppTheme.DARK_THEME -> shapeableImageView.setImageResource(R.drawable.checkbox_checked_dark)
            else -> Unit
        }
    }
}
