/*
 * Gives a RelativeLayout a circular background drawable that matches the current app theme, light
 * or dark, read from ThemeSwitcher on every call; any other theme value leaves the background
 * untouched.
 */
package ru.telvolin.connect.theme.stylers

import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

/**
 * Styler класс для RelativeLayout добавления избранного пользователя
 */
class AddFavouriteUserStyler : Styler<RelativeLayout>() {

    override fun applyStyle(targetView: RelativeLayout) {
        when (theme) {
            AppTheme.LIGHT_THEME -> targetView.background =
                ContextCompat.getDrawable(targetView.context, R.drawable.circle_contact_permissions_icon_bg_light)
            AppTheme.DARK_THEME -> targetView.background =
                ContextCompat.getDrawable(targetView.context, R.drawable.circle_contact_permissions_icon_bg_dark)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Class-level string resource id, reachable without an instance; nothing in this class reads
     * it.
     */
    companion object {
        @StringRes
        val style: Int = R.string.tag_add_favourite_user
    }
}
