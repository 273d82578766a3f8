/*
 * Applies the current theme to a TextView by choosing the light or dark camera icon and black or
 * white text from ThemeSwitcher.appTheme; any other theme value leaves the view untouched.
 */
package ru.telvolin.connect.theme

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

internal object CameraTextDrawableStyle : (View) -> Unit {
    override fun invoke(v: View) {
        // Throws ClassCastException unless the view is a TextView.
        val textView = (v as TextView)

        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.black))
            }
            AppTheme.DARK_THEME -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_dark, 0, 0, 0)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white))
            }
            else -> Unit
        }
    }
}
