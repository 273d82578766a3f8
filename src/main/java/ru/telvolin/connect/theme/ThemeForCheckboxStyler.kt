/*
 * Paints an AppCompatCheckBox with a checked or unchecked background drawable for the current
 * theme, then installs a listener that repaints it whenever the checked state changes. The theme
 * is read once per invoke, so the listener keeps that theme's drawables until the styler runs
 * again.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

object ThemeForCheckboxStyler : (View) -> Unit {
    override fun invoke(v: View) {
        // It is taken from the view, so the listener lambdas load drawables through the checkbox's
        // own context.
        val context = v.context
        when (ThemeSwitcher.appTheme) {
            AppTheme.LIGHT_THEME -> {
                with(v as AppCompatCheckBox) {
                    // The current state is painted first because the listener only fires on later
                    // changes, and without this a box that starts checked would keep whatever
                    // background it had.
                    background = if (this.isChecked) {
                        ContextCompat.getDrawable(context, R.drawable.checkbox_checked_light)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked_light)
                    }
                    // setOnCheckedChangeListener replaces any listener already on the box, so
                    // running the styler repeatedly does not stack listeners, but it also drops
                    // any listener set earlier by other code.
                    setOnCheckedChangeListener { _, isChekced ->
                        background = if (isChekced) {
                            ContextCompat.getDrawable(context, R.drawable.checkbox_checked_light)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked_light)
                        }
                    }
                }
            }
            AppTheme.DARK_THEME -> {
                with(v as AppCompatCheckBox) {
                    background = if (this.isChecked) {
                        ContextCompat.getDrawable(context, R.drawable.checkbox_checked_dark)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked_dark)
                    }
                    // For example, a dark-theme box that starts checked shows
                    // checkbox_checked_dark, and when the user unchecks it this lambda swaps in
                    // checkbox_unchecked_dark.
                    setOnCheckedChangeListener { _, isChekced ->
                        background = if (isChekced) {
                            ContextCompat.getDrawable(context, R.drawable.checkbox_checked_dark)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.checkbox_unchecked_dark)
                        }
                    }
                }
            }
        }
    }
}
