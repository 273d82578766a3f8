/*
 * Fills a LinearLayout header's background with a solid color picked by the current theme,
 * white_space for light and black_space for dark; the theme is read on each call, and any other
 * value leaves the background unchanged.
 */
package ru.telvolin.connect.theme.stylers.imageview

import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Styler класс для StoriesHeader
 */
class StoriesHeaderStyler : Styler<LinearLayout>() {

    override fun applyStyle(targetView: LinearLayout) {
        when (theme) {
            ru.telvolin.connect.theme.AppTheme.LIGHT_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.white_space))
            ru.telvolin.connect.theme.AppTheme.DARK_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.black_space))
            else -> { /* NOTHING */ }
        }
    }

    companion object {
        @StringRes
        val style: Int = R.string.tag_stories_header
    }
}
