/*
 * Builds a tinnedImg styler from two color resources and a changeBackground styler from two circle
 * drawables, and applies each to the view at once.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

internal object PermissionsIconStyler : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.tinnedImg(R.color.black_space, R.color.pure_white).invoke(v)
        ThemeStylerHolder.changeBackground(
            R.drawable.circle_contact_permissions_icon_bg_light,
            R.drawable.circle_contact_permissions_icon_bg_dark
        ).invoke(v)
    }
}
