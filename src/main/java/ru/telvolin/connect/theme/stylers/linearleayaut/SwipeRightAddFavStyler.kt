/*
 * Fills a LinearLayout's background for the right-swipe add-to-favourites action, using
 * swipe_add_fav_light in light theme and swipe_add_fav_dark in dark theme.
 */
package ru.telvolin.connect.theme.stylers.linearleayaut

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

class SwipeRightAddFavStyler : Styler<LinearLayout>() {

    companion object {
        val style = R.string.tag_swipe_right_add_fav
    }

    override fun applyStyle(targetView: LinearLayout) {
        // Only the background colour changes here; the layout's children, padding and other
        // properties keep their current values.
        when (theme) {
            AppTheme.LIGHT_THEME  -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.swipe_add_fav_light))
            }

            AppTheme.DARK_THEME -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.swipe_add_fav_dark))
            }
        }
    }
}
