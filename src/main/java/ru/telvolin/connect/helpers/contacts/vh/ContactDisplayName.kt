/*
 * Formats a contact name by painting a theme-dependent background color over the parts that match
 * a search string. Several search words are matched one at a time against a working copy of the
 * name with earlier matches cut out. wordSource and prefixSize track those cuts so that positions
 * can be mapped back to the full name.
 */
package ru.telvolin.connect.helpers.contacts.vh

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Locale
import ru.telvolin.connect.R
import ru.telvolin.connect.extensions.applyTextStyle
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

sealed class ContactDisplayName(
    val name: String,
    var highlightString: String? = null
) {
    /**
     * Lowercased words of the name not yet matched, rebuilt from the name on each highlight call.
     */
    var wordSource = mutableListOf<String>()

    /**
     * Count of characters cut from the front of the working name, added to each index found in it.
     */
    var prefixSize = 0

    open fun format(context: Context): CharSequence {
        return highlightString?.let {
            val formattingName = highlightName(context, name, it)
            formattingName
        } ?: name
    }

    private fun highlightName(context: Context, name: String, input: String): CharSequence {
        val lowercaseToSearch = input.lowercase(Locale.getDefault()).trim().split(" ")
        var lowercaseOfName = name.lowercase(Locale.getDefault()).trim()
        wordSource = name.lowercase(Locale.getDefault()).trim().split(" ").toMutableList()
        val groupFromIndex = mutableListOf<Pair<Int, Int>>()
        var fromIndex = -1
        var toIndex = -1
        var resultFormatting: CharSequence? = null
        // Example with the name "Ivan Petrov" and the input "iv pet": "iv" gives 0 to 2 and trims
        // the first word to "an" with prefixSize 2. The working name becomes "an petrov", where
        // "pet" sits at 3, so it maps to 5 to 8.
        if (lowercaseToSearch.size > 1) {
            lowercaseToSearch.forEach { str ->
                val highlighCleared = str.lowercase(Locale.getDefault()).trim()
                // Words missing from the remaining name are skipped; if none match, fromIndex
                // stays -1.
                if (!lowercaseOfName.contains(highlighCleared)) return@forEach
                val newFrom = lowercaseOfName.indexOf(highlighCleared) + prefixSize
                if (fromIndex == -1 || newFrom <= fromIndex) {
                    fromIndex = newFrom
                }
                val newTo = lowercaseOfName.indexOf(highlighCleared) + str.length + prefixSize
                if (toIndex == -1 || newTo >= toIndex) {
                    toIndex = newTo
                }
                resultFormatting = highlightApplyTextStyle(context, resultFormatting?.toString(), newFrom, newTo)
                groupFromIndex.add(Pair(newFrom, newTo))
                getPrefixSize(highlighCleared)

                // replace removes every occurrence of the word but keeps the spaces, so later
                // indices need only prefixSize to line up.
                lowercaseOfName = lowercaseOfName.replace(highlighCleared, "")
            }
        } else {
            // A single word is located by its first occurrence; an input of exactly "" gives the
            // range 0 to 0.
            val lowercaseInput = input.lowercase(Locale.getDefault()).trim()
            fromIndex = lowercaseOfName.indexOf(lowercaseInput)
            toIndex = fromIndex + lowercaseInput.length
        }
        return if (fromIndex == -1) {
            name // просто возвращаем оригинальную строку, подсвечивание не применяем
        } else if(groupFromIndex.isEmpty()){
            highlightApplyTextStyle(context, null, fromIndex, toIndex)
        } else {
            highlightApplyTextStyle( context, null, groupFromIndex)
        }
    }

    /**
     * If the first remaining word merely contains the match, the matched letters are cut from it
     * and counted. Whole-word matches are then removed, and they add to prefixSize only while they
     * are the first entry.
     */
    private fun getPrefixSize(highlighCleared: String) {
        val first = wordSource.firstOrNull()
        if (first != null && first != highlighCleared && first.contains(highlighCleared)) {
            val rest = first.replace(highlighCleared, "")
            prefixSize += first.length - rest.length
            wordSource[0] = rest
        }
        val iterator = wordSource.iterator() // Используем итератор
        while (iterator.hasNext()) {
            val string = iterator.next()
            if (string == highlighCleared) {
                if (wordSource.indexOf(string) == 0) {
                    prefixSize += string.length
                }
                iterator.remove() // Удаляем элемент
            }
        }
    }

    /**
     * Applies the highlight color as text background between the two indices, on nameToApply when
     * it is given and otherwise on name.
     */
    private fun highlightApplyTextStyle(
        context: Context,
        nameToApply: String?,
        startIndex: Int,
        endIndex: Int
    ): CharSequence {
        val highlightColor = getHighlightColor(context)
        return nameToApply?.applyTextStyle(
            start = startIndex,
            end = endIndex,
            textBgColor = highlightColor
        ) ?: name.applyTextStyle(
            start = startIndex,
            end = endIndex,
            textBgColor = highlightColor
        )
    }

    private fun highlightApplyTextStyle(
        context: Context,
        nameToApply: String?,
        startEndPairList: List<Pair<Int, Int>>
    ): CharSequence {
        val highlightColor = getHighlightColor(context)
        return nameToApply?.applyTextStyle(
            startEndPairList = startEndPairList,
            textBgColor = highlightColor
        ) ?: name.applyTextStyle(
            startEndPairList = startEndPairList,
            textBgColor = highlightColor
        )
    }

    private fun getHighlightColor(context: Context) = when (ThemeSwitcher.appTheme) {
        AppTheme.LIGHT_THEME -> ContextCompat.getColor(context, R.color.light_highlight)

        AppTheme.DARK_THEME -> ContextCompat.getColor(context, R.color.dark_highlight)
    }
}
