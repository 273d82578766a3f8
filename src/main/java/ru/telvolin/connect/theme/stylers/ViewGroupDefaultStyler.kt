/*
 * Paints a ViewGroup's background with a solid color chosen by the current theme, bg_white for
 * light and main_dark_bg for dark; other theme values leave it unchanged.
 */
package ru.telvolin.connect.theme.stylers

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

/**
 * Класс, иначе говоря, дефолтный Styler. Менять background для ViewGroup
 */
class ViewGroupDefaultStyler : Styler<ViewGroup>() {

    override fun applyStyle(targetView: ViewGroup) {
        when (theme) {
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.bg_white))
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
            else -> { /* Nothing */ }
        }
    }

    /**
     * Class-level string resource id for this styler; it is not read inside the class.
     */
    companion object {
        @StringRes
        val style: Int = R.string.tag_default_view_group
    }
}
