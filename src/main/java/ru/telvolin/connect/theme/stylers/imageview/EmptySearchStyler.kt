/*
 * Styles an image view in two steps: the inherited tint from ImageTinnedStyler, then a circular
 * theme-specific background, the same drawables AddFavouriteUserStyler uses.
 */
package ru.telvolin.connect.theme.stylers.imageview

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

/**
 * Класс для EmptySearch
 */
class EmptySearchStyler : ImageTinnedStyler() {

    override fun applyStyle(targetView: AppCompatImageView) {
        // Tint goes to the image and the background is a separate property, so the two steps do
        // not overwrite each other.
        super.applyStyle(targetView)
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

    companion object {
        @StringRes val style = R.string.tag_empty_search
    }
}
