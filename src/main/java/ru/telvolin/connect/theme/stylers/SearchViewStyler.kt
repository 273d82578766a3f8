/*
 * Colors a SearchView and its inner text field for the current theme: the bar's background, the
 * typed text and the hint. The theme is read on each call, so after a theme switch the view keeps
 * its old colors until applyStyle runs again.
 */
package ru.telvolin.connect.theme.stylers

import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme

/**
 * Класс для SearchView
 */
class SearchViewStyler : Styler<SearchView>() {

    override fun applyStyle(targetView: SearchView) {
        when (theme) {
            AppTheme.LIGHT_THEME -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.white))
                // The inner field is looked up by the AppCompat search text id; the non-null cast
                // throws if the view holds no such child.
                val editText = targetView.findViewById(R.id.search_src_text) as EditText
                editText.setTextColor(ContextCompat.getColor(targetView.context, R.color.black))
                editText.setHintTextColor(ContextCompat.getColor(targetView.context, R.color.black))
                // grey_slate, close to the hint's grey before this styler was joined to the bar's search
                // view; grey_steel reads 2.7:1 on white.
                editText.setHintTextColor(ContextCompat.getColor(targetView.context, R.color.grey_slate))
            }
            // Dark mode pairs white text with the same grey_slate hint that the light branch ends
            // up using.
            AppTheme.DARK_THEME -> {
                targetView.setBackgroundColor(ContextCompat.getColor(targetView.context, R.color.main_dark_bg))
                val editText = targetView.findViewById(R.id.search_src_text) as EditText
                editText.setTextColor(ContextCompat.getColor(targetView.context, R.color.white))
                editText.setHintTextColor(ContextCompat.getColor(targetView.context, R.color.grey_slate))
            }
            else -> {
                // Nothing
            }
        }
    }

    companion object {
        @StringRes val style = R.string.tag_search_view
    }
}
