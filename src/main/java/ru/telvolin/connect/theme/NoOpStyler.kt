package ru.telvolin.connect.theme

import android.view.View

/**
 * Does nothing with v, whatever the current theme.
 */
internal object NoOpStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // Leaves the view unstyled.
    }
}
