/*
 * Gives a SwitchCompat fixed thumb and track drawables; unlike the other stylers it never reads
 * the theme, so both themes get the same look.
 */
package ru.telvolin.connect.theme.stylers

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R

/**
 * Класс для SwitchCompat
 */
class SwitchCompatViewStyler : Styler<SwitchCompat>() {

    override fun applyStyle(targetView: SwitchCompat) {
        targetView.thumbDrawable =
            ContextCompat.getDrawable(targetView.context, R.drawable.swither_thumb)
        targetView.trackDrawable =
            ContextCompat.getDrawable(targetView.context, R.drawable.swither_oval_grey_track)
    }
}
