/*
 * Styles the calls stub icon by running two ThemeStylerHolder stylers in turn.
 */
package ru.telvolin.connect.theme

import android.view.View

import ru.telvolin.connect.R

/**
 * Изменение бэкграунда иконки на заглушке звонков
 */
internal object CallsStubStyler : (View) -> Unit {

    /**
     * Background runs first, then setTinnedImage, both on the same view.
     */
    override fun invoke(v: View) {
        ThemeStylerHolder.changeBackground(
            R.drawable.circle_contact_permissions_icon_bg_light,
            R.drawable.circle_contact_permissions_icon_bg_dark
        ).invoke(v)

        ThemeStylerHolder.setTinnedImage().invoke(v)
    }
}
