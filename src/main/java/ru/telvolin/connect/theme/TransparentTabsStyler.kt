/*
 * Applies the context-based tabs styler, then sets the view's background to transparent.
 */
package ru.telvolin.connect.theme

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

internal class TransparentTabsStyler(private val context: Context) : (View) -> Unit {
    override fun invoke(v: View) {
        ThemeStylerHolder.tabs(context).invoke(v)
        // Runs after tabs, so this color replaces any background that styler set.
        v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
    }
}
