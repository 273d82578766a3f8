/*
 * Puts a circular background behind an image view, light or dark by the current theme, using the
 * same two drawables as AddFavouriteUserStyler and EmptySearchStyler. Only the background changes;
 * the image and its tint are left as they are, as is everything for unmatched themes.
 */
package ru.telvolin.connect.theme.stylers.imageview

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.stylers.Styler

/**
 * Class для PermissionsIconBg
 */
class PermissionsIconBgStyler : Styler<AppCompatImageView>() {

    override fun applyStyle(targetView: AppCompatImageView) {
        when (theme) {
            AppTheme.LIGHT_THEME -> targetView.background =
                ContextCompat.getDrawable(targetView.context, R.drawable.circle_contact_permissions_icon_bg_light)
            AppTheme.DARK_THEME -> targetView.background =
                ContextCompat.getDrawable(targetView.context, R.drawable.circle_contact_permissions_icon_bg_dark)
            else -> { /* Nothing*/}
        }
    }

    companion object {
        @StringRes val style = R.string.tag_permissions_icon_bg
    }
}
