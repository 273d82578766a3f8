/*
 * Puts text into a TextView, adding a background color span over every case-insensitive occurrence
 * of the search text. Highlighting happens only when a SearchQuery exists, its position equals
 * messageAdapterPosition and the search text is found. Otherwise the fallback text is shown
 * unchanged. Both sides are lowercased with the default locale before matching.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.entity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.widget.TextView

import java.util.Locale

import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery

class ColoredSearchText(val searchQuery: SearchQuery?,
                        val messageAdapterPosition: Int) {

    /**
     * `text` is searched and, on a match, becomes what is shown; charSequence is shown in every
     * other case, so its spans appear only when nothing is highlighted.
     */
    fun color(textView: TextView, text: String, charSequence: CharSequence) {
        searchQuery?.run {
            if (position == messageAdapterPosition) {
                val searchText = searchText.toString()
                val lowerCaseSearchText = searchText.lowercase(Locale.getDefault())
                val lowerCaseTitle = text.lowercase(Locale.getDefault())

                var start = lowerCaseTitle.indexOf(lowerCaseSearchText)
                // The empty check matters because indexOf with an empty needle always returns a
                // non-negative index, so the loop would never end.
                if (start >= 0 && lowerCaseSearchText.isNotEmpty()) {
                    var spannable = SpannableStringBuilder(text)
                    while (start >= 0) {
                        // Each occurrence needs its own span instance
                        val spanColor = BackgroundColorSpan(Color.parseColor("#45b6fc"))
                        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins
                        // the highlight, while text inserted at its end does not.
                        spannable.setSpan(spanColor, start, start + lowerCaseSearchText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The search resumes at start + 1, so overlapping matches are all marked:
                        // "aa" in "aaa" gets spans at 0 and 1. The indices come from the
                        // lowercased copy but are applied to the original text, which assumes
                        // lowercasing keeps the length.
                        start = text.lowercase(Locale.getDefault()).indexOf(lowerCaseSearchText, start + 1)
                    }
                    textView.setText(spannable, TextView.BufferType.SPANNABLE)
                } else {
                    textView.text = charSequence
                }
            } else {
                textView.text = charSequence
            }
        } ?: run {
            textView.text = charSequence
        }
    }

    /**
     * Like the overload above, but falls back to the text itself.
     */
    fun color(textView: TextView, text: SpannableStringBuilder) {
        searchQuery?.run {
            if (position == messageAdapterPosition) {
                val searchText = searchText.toString()
                val lowerCaseSearchText = searchText.lowercase(Locale.getDefault())
                val lowerCaseTitle = text.toString().lowercase(Locale.getDefault())

                var start = lowerCaseTitle.indexOf(lowerCaseSearchText)
                if (start >= 0 && lowerCaseSearchText.isNotEmpty()) {
                    // The copy carries over the caller's spans, and the caller's builder is left
                    // without the new highlight spans.
                    var spannable = SpannableStringBuilder(text)
                    while (start >= 0) {
                        // Each occurrence needs its own span instance
                        val spanColor = BackgroundColorSpan(Color.parseColor("#45b6fc"))
                        spannable.setSpan(spanColor, start, start + lowerCaseSearchText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        start = text.toString().lowercase(Locale.getDefault()).indexOf(lowerCaseSearchText, start + 1)
                    }
                    textView.setText(spannable, TextView.BufferType.SPANNABLE)
                } else {
                    // Here the caller's own builder is shown, with its existing spans.
                    textView.text = text
                }
            } else {
                textView.text = text
            }
        } ?: run {
            textView.text = text
        }
    }
}
