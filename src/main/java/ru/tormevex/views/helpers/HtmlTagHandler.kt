/*
 * Turns ul, ol and li tags into spans while Html builds the Editable. An opening tag drops
 * zero-width marker spans at the current end of the text. The matching closing tag finds the
 * latest marker of that kind, removes it and spans everything appended since. Block tags are also
 * set apart from surrounding text with one or two newlines, depending on the separator flags given
 * to the constructor.
 */
package ru.tormevex.views.helpers

import android.text.Editable
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.BulletSpan
import java.util.Locale
import org.xml.sax.XMLReader

class HtmlTagHandler @JvmOverloads constructor(private val flags: Int = 0) : Html.TagHandler {

    /**
     * Stores the newline count used by the opening tag, so the closing tag appends the same count.
     */
    private class Newline internal constructor(internal val mNumNewlines: Int)
    private class Alignment internal constructor(internal val mAlignment: Layout.Alignment)
    private class Bullet
    class OLWrapper

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.lowercase(Locale.getDefault())) {
            "ul" -> {
                if (opening) {
                    startBlockElement(output, getMargin(Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST))
                } else {
                    endBlockElement(output)
                }
            }
            "ol" -> {
                if (opening) {
                    startBlockElement(output, getMargin(Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST))
                    start(output, OLWrapper())
                } else {
                    endBlockElement(output)
                    end(output, OLWrapper::class.java, OLWrapper())
                }
            }
            "li" -> {
                if (opening) {
                    startBlockElement(output, getMargin(Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM))
                    start(output, Bullet())
                } else {
                    endBlockElement(output)
                    // The Bullet marker becomes a BulletSpan covering the item's text.
                    end(output, Bullet::class.java, BulletSpan())
                }
            }
        }
    }

    // One newline when the separator flag is set, two otherwise
    private fun getMargin(flag: Int): Int {
        return if (flag and flags != 0) 1 else 2
    }

    companion object {
        /**
         * Newlines are appended before the markers, so later spans start on a fresh line. A margin
         * of 0 skips the Newline marker, leaving endBlockElement nothing to append.
         */
        private fun startBlockElement(text: Editable, margin: Int) {
            if (margin > 0) {
                appendNewlines(text, margin)
                Companion.start(text, Newline(margin))
            }
            Companion.start(text, Alignment(Layout.Alignment.ALIGN_NORMAL))
        }

        private fun endBlockElement(text: Editable) {
            val n: Newline? = getLast(text, Newline::class.java)
            if (n != null) {
                appendNewlines(text, n.mNumNewlines)
                text.removeSpan(n)
            }

            val a: Alignment? = getLast(text, Alignment::class.java)
            if (a != null) {
                setSpanFromMark(text, a, AlignmentSpan.Standard(a.mAlignment))
            }
        }

        private fun appendNewlines(text: Editable, minNewline: Int) {
            val len = text.length

            // Empty output gets no leading blank lines.
            if (len == 0) {
                return
            }

            var existingNewlines = 0
            var i = len - 1
            while (i >= 0 && text[i] == '\n') {
                existingNewlines++
                i--
            }

            // Adds only the missing newlines: text ending "abc\n" with minNewline 2 gains one
            // more, and text already ending in two gains none.
            for (j in existingNewlines until minNewline) {
                text.append("\n")
            }
        }

        private fun start(text: Editable, mark: Any) {
            val len = text.length
            // SPAN_MARK_MARK keeps the zero-length mark at its insertion point instead of letting
            // it grow with appended text.
            text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK)
        }

        private fun end(text: Editable, kind: Class<*>, repl: Any) {
            val obj: Any? = getLast(text, kind)
            if (obj != null) {
                setSpanFromMark(text, obj, repl)
            }
        }

        private fun setSpanFromMark(text: Editable, mark: Any, vararg spans: Any) {
            val where = text.getSpanStart(mark)
            text.removeSpan(mark)
            val len = text.length
            // An element that added no text loses its marker and gets no span.
            if (where != len) {
                for (span in spans) {
                    text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        private fun <T> getLast(text: Editable, kind: Class<T>): T? {
            val objs = text.getSpans(0, text.length, kind)
            return if (objs.isEmpty()) {
                null
            } else {
                // The last element from getSpans is taken as the most recently opened marker of
                // this kind.
                objs[objs.size - 1]
            }
        }
    }
}
