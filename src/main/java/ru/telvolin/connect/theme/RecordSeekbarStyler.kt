/*
 * Gives an AppCompatSeekBar the theme's track and thumb drawables, loaded through the seek bar's
 * own context on each call. Each branch sets both properties, so switching the theme and invoking
 * again replaces them as a pair and never mixes a light track with a dark thumb.
 */
package ru.telvolin.connect.theme

import android.view.View

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat

import ru.telvolin.connect.R

object RecordSeekbarStyler : (View) -> Unit {

    override fun invoke(v: View) {
        // The cast throws ClassCastException for any view that is not an AppCompatSeekBar.
        with(v as AppCompatSeekBar) {
            when (ThemeSwitcher.appTheme) {
                AppTheme.LIGHT_THEME -> {
                    progressDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.record_play_seekbar_light
                    )
                    thumb = ContextCompat.getDrawable(
                        context,
                        R.drawable.record_seekbar_marker_light
                    )
                }
                AppTheme.DARK_THEME -> {
                    progressDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.record_play_seekbar
                    )
                    thumb = ContextCompat.getDrawable(
                        context,
                        R.drawable.record_seekbar_marker_dark
                    )
                }
            }
        }
    }
}
