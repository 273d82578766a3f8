/*
 * Holds regular expressions for finding numeric dates and Russian word dates in text, and gathers
 * them into patternsList.
 */
package ru.tormevex.utils.validation

class UtilDateValidator {

    companion object {
        /**
         * Each (.) separator accepts any single character, so 2023-05-17 and 2023/05/17 both
         * match. Years run from 1900 to 2999, and no boundary is required around the date.
         */
        val regexDateYYYYMMDD = Regex("((19|2[0-9])[0-9]{2})(.)(0[1-9]|1[012])(.)(0[1-9]|[12][0-9]|3[01])")
        /**
         * The leading and trailing groups need the start or end of the text, or a character that
         * is neither a dot nor a word character. So 01.02.2023 is not found inside 101.02.2023.
         */
        val regexDateDDMMYYYY = Regex("(^|[^.\\w]|\\s)((0[1-9]|[12][0-9]|3[01])(.)(0[1-9]|1[012])(.)(19|2[0-9])[0-9]{2})([^.\\w\\d]|\$)")
        val regexDateDDMMYY = Regex("(^|[^.\\w]|\\s)((0[1-9]|[12][0-9]|3[01])(.)(0[1-9]|1[012])(.)(0[0-21]|1[0-9]|2[0-1]))([^.\\w\\d]|\$)")
        val regexDateYYMMDD = Regex("(^|[^.\\w]|\\s)(0[0-21]|1[0-9]|2[0-1])(.)(0[1-9]|1[012])(.)(0[1-9]|[12][0-9]|3[01])([^.\\w\\d]|\$)")
        val regexDateDDMM = Regex("(^|[^.])((0[1-9]|[12][0-9]|3[01])(.)(0[1-9]|1[012]))([^.\\w\\d])")

        /**
         * Matches a day number and a month name in the genitive case, e.g. 5 мая. IGNORE_CASE also
         * accepts capitalised names.
         */
        val regexDateAlphabeticShort = Regex("([1-9]|0[1-9]|[12][0-9]|3[01])(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)", RegexOption.IGNORE_CASE)
        val regexDateAlphabeticFull = Regex("(первое|второе|третье|четвертое|пятое|шестое|седьмое|восьмое|девятое|десятое|одиннадцатое|двенадцатое|тринадцатое|четырнадцатое|пятнадцатое|шестнадцатое|семнадцатое|восемнадцатое|девятнадцатое|двадцатое|двадцать первое|двадцать второе|двадцать третье|двадцать четвертое|двадцать пятое|двадцать шестое|двадцать седьмое|двадцать восьмое|двадцать девятое|тридцатое|тридцать первое)(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)", RegexOption.IGNORE_CASE)
        /**
         * Extends the short form with a four-digit year and an optional suffix, e.g. 12 апреля
         * 2021 года.
         */
        val regexDateAlphabeticYear = Regex("([1-9]|0[1-9]|[12][0-9]|3[01])(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)(\\s)((19|2[0-9])[0-9]{2})(\\sгода|г|)", RegexOption.IGNORE_CASE)
        /**
         * All eight patterns, in declaration order.
         */
        val patternsList = listOf(
                regexDateYYYYMMDD,
                regexDateDDMMYYYY,
                regexDateDDMMYY,
                regexDateYYMMDD,
                regexDateDDMM,
                regexDateAlphabeticShort,
                regexDateAlphabeticFull,
                regexDateAlphabeticYear
        )
    }
}
