package ru.telvolin.connect.theme.stylers.textview

import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

/**
 * все textView фон которых нужно менять следует наследовать от этого класса
 * или вызывать в наследнике super.applyStyle(targetView)
 */
open class TextViewWithBgDefaultStyler : TextViewDefaultStyler() {

    companion object {
        val style = R.string.tag_textview_with_bg
    }

    override fun applyStyle(targetView: TextView) {
        // Text colour is swapped by the parent first; the background is then set per theme and
        // left alone for a theme matching neither branch.
        super.applyStyle(targetView)

        when(theme) {
            AppTheme.LIGHT_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.bg_white))
            AppTheme.DARK_THEME -> targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
        }
    }
}
