package ru.zenbeno.lib_utils.text

import android.text.TextUtils

import java.util.Locale

public object UtilsText {

    /**
     * Возвращает первый если не пуст или второй
     *
     * @param text1 текст
     * @param text2 текст
     */
    public fun notEmpty(text1: String, text2: String): String? {
        // Only an empty string falls back to text2; whitespace-only text is returned as is.
        return if (TextUtils.isEmpty(text1)) {
            text2
        } else {
            text1
        }
    }

    /**
     * Возвращает первый если не пуст или второй
     *
     * @param text1 текст
     * @param text2 текст
     */
    public fun notEmpty(text1: CharSequence, text2: String): String? {
        return if (TextUtils.isEmpty(text1)) {
            text2
        } else {
            text1.toString()
        }
    }

    /**
     * Пустую строку возвращает как null
     *
     * @param text текст
     */
    public fun notEmptyOrNull(text: String): String? {
        return if (TextUtils.isEmpty(text)) null else text
    }

    /**
     * Пустую строку возвращает как null
     *
     * @param text текст
     * @param trim подрезать или нет text
     */
    public fun notEmptyOrNull(text: String?, trim: Boolean): String? {
        var correct: String? = text

        if (trim && correct != null) {
            var minPos = 0
            var maxPos = correct.length - 1

            var minCodeEdge = false

            // Сначала сдвигается левая граница, затем правая
            while (minPos <= maxPos) {
                // Any char with code 32 or below counts as blank, as in String.trim. Example: "
                // ab\n" stops with minPos 2 and maxPos 3, giving "ab".
                val needCode = correct[if (!minCodeEdge) minPos else maxPos].code <= 32

                if (!minCodeEdge) {
                    if (needCode) {
                        minPos += 1
                    } else {
                        minCodeEdge = true
                    }
                } else {
                    if (needCode) {
                        maxPos -= 1
                    } else {
                        break
                    }
                }
            }

            // All-blank or empty text leaves minPos at maxPos + 1, so this gives "" and the result
            // is null.
            correct = correct.subSequence(minPos, maxPos + 1).toString()
        }

        return if (TextUtils.isEmpty(correct)) null else correct
    }

    /**
     * Возвращает строку не вложенно to
     *
     * Например ru/telvolin/connect => ru
     * @param str строка
     * @param to любой символ
     */
    public fun subFirst(str: String?, to: Char): String? {
        var tmp = str

        return if (tmp != null) {
            val pos = tmp.indexOf(to)
            // pos > 0 keeps the string whole when to is missing or is the first char: "/ru" stays
            // "/ru".
            if (pos > 0) {
                tmp = tmp.substring(0, pos)
            }

            tmp
        } else null
    }

    /**
     * Проверяет на наличие подстроки с умолчанием под регистром
     *
     * @param source строка
     * @param search подстрока
     */
    public fun containsIgnoreCase(source: String, search: String): Boolean {
        // Lowercasing uses the device locale, so results can differ by locale. An empty search
        // always matches.
        return source.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))
    }
}
