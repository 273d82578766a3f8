/*
 * Converts between Date values and strings, builds Russian names for weekdays, months and relative
 * days, formats durations, and pulls calendar dates and clock times out of Russian text. To
 * extract a date or time, the whole input string is tested against every regex in datePatternsList
 * or timePatternsList. Each pattern that matches the full string appends its numbers to one list,
 * through a branch that splits the trimmed text. The lookups getMonthNumber and getDayNumber turn
 * matched words into numbers. A result is returned only when exactly one pattern contributed,
 * which the final size check enforces. The object keeps no mutable state, and the only
 * time-dependent inputs are the current year and day, read at call time.
 */
package ru.zenbeno.lib_utils.format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import ru.zenbeno.lib_utils.date.UtilsDate

object UtilsFormatDate {

    /**
     * Full-string pattern for year-first dates such as 2023.05.17: year 1900 to 2999, month 01 to
     * 12 and day 01 to 31, each zero-padded.
     */
    private val regexDateYYYYMMDD = "((19|2[0-9])[0-9]{2})([.])(0[1-9]|1[012])(.)(0[1-9]|[12][0-9]|3[01])".toRegex()
    /**
     * Day-first date with a four-digit year, such as 17.05.2023; the boundary groups at both ends
     * can match empty at the start and end of the string, so a bare date matches in full.
     */
    private val regexDateDDMMYYYY = "(^|[^.\\w]|\\s)((0[1-9]|[12][0-9]|3[01])([.])(0[1-9]|1[012])(.)(19|2[0-9])[0-9]{2})([^.\\w\\d]|\$)".toRegex()
    /**
     * Day-first date with a two-digit year, such as 17.05.21; the year part accepts only the
     * two-digit values the alternation lists, and the parser prefixes 20 to it.
     */
    private val regexDateDDMMYY = "(^|[^.\\w]|\\s)((0[1-9]|[12][0-9]|3[01])([.])(0[1-9]|1[012])(.)(0[0-21]|1[0-9]|2[0-1]))([^.\\w\\d]|\$)".toRegex()
    /**
     * Day and month only, such as 17.05; the pattern ends with one required character that is not
     * a dot, letter or digit, so a full match needs something like a trailing space, which trim
     * removes before splitting.
     */
    private val regexDateDDMM = "(^|[^.])((0[1-9]|[12][0-9]|3[01])([.])(0[1-9]|1[012]))([^.\\w\\d])".toRegex()
    /**
     * Day with an optional leading zero, a month word in the form used after a number, a
     * four-digit year and an optional 'года' or 'г' suffix, such as '5 мая 2023 года'; case is
     * ignored.
     */
    private val regexDateAlphabeticYear = "([1-9]|0[1-9]|[12][0-9]|3[01])(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)(\\s)((19|2[0-9])[0-9]{2})(\\sгода|г|)".toRegex(
        RegexOption.IGNORE_CASE
    )
    /**
     * An ordinal day word, one or two words long, followed by a month word, such as 'двадцать
     * первое мая'; every day alternative here must also be a key in getDayNumber, or the day comes
     * out as 0.
     */
    private val regexDateAlphabeticFull = "(первое|второе|третье|четвертое|пятое|шестое|седьмое|восьмое|девятое|десятое|одиннадцитое|двенадцатое|тринадцатое|четырнадцатое|пятнадцатое|шестнадцатое|семнадцатое|восемнадцатое|девятнадцатое|двадцатое|двадцать первое|двадцать второе|двадцать третье|двадцать четвертое|двадцать пятое|двадцать шестое|двадцать седьмое|двадцать восьмое|двадцать девятое|тридцатое|тридцать первое)(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)".toRegex(RegexOption.IGNORE_CASE)
    /**
     * Day number and month word with no year, such as '5 мая'.
     */
    private val regexDateAlphabeticShort = "([1-9]|0[1-9]|[12][0-9]|3[01])(\\s)(июня|июля|августа|сентября|октября|ноября|декабря|января|февраля|марта|апреля|мая)".toRegex(RegexOption.IGNORE_CASE)

    /**
     * Two-digit 24-hour time such as 14:30 or 09:05.
     */
    private val regexTimeHHMM = "((^|[^.])(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]([^.\\w\\d]|$))".toRegex()
    /**
     * Single-digit hour such as 9:05; the character before the hour may not be a digit, so 14:30
     * does not match here.
     */
    private val regexTimeHMM = "((^|[^.\\d])([0-9]):[0-5][0-9]([^.\\w\\d]|$))".toRegex()
    /**
     * Hour, a word for hours, a minute count and a word for minutes; this one takes a two-digit
     * hour and a two-digit minute, as in '14 часов 30 минут'.
     */
    private val regexTimeAlphabeticXXHoursXMinutes = "((0[0-9]|1[0-9]|2[0-3])\\s(часов|часа|час)\\s([0-5][0-9])\\s(минута|минуты|минут)([^.\\w\\d]|$))".toRegex()
    /**
     * Two-digit hour with a single-digit minute, as in '14 часов 5 минут'.
     */
    private val regexTimeAlphabeticXXHoursXXMinutes = "((0[0-9]|1[0-9]|2[0-3])\\s(часов|часа|час)\\s([0-9])\\s(минута|минуты|минут)([^.\\w\\d]|$))".toRegex()
    /**
     * Single-digit hour and minute, as in '9 часов 5 минут'.
     */
    private val regexTimeAlphabeticXHoursXMinutes = "(([0-9])\\s(часов|часа|час)\\s([0-9])\\s(минута|минуты|минут)([^.\\w\\d]|$))".toRegex()
    /**
     * Whole hours only, with the minute later set to 0: two digits here, as in '14 часов', and a
     * single digit in the next pattern.
     */
    private val regexTimeAlphabeticXXHours = "((^|[^.\\d])(0[0-9]|1[0-9]|2[0-3])\\s(часов|часа|час)([^.\\w\\d]|$))".toRegex()
    private val regexTimeAlphabeticXHours = "((^|[^.\\d])([0-9])\\s(часов|часа|час)([^.\\w\\d]|$))".toRegex()

    /**
     * Iterated by getEventCalendarDateByPatterns; every entry needs a branch there, since a
     * pattern that matches without one adds nothing and the result comes back null.
     */
    val datePatternsList = listOf(
        regexDateYYYYMMDD,
        regexDateDDMMYYYY,
        regexDateDDMMYY,
        regexDateDDMM,
        regexDateAlphabeticYear,
        regexDateAlphabeticFull,
        regexDateAlphabeticShort
    )

    /**
     * Iterated by getEventCalendarTimeByPatterns in the same way, with each entry needing its own
     * branch.
     */
    val timePatternsList = listOf(
        regexTimeHHMM,
        regexTimeHMM,
        regexTimeAlphabeticXXHoursXMinutes,
        regexTimeAlphabeticXXHoursXXMinutes,
        regexTimeAlphabeticXHoursXMinutes,
        regexTimeAlphabeticXXHours,
        regexTimeAlphabeticXHours
    )

    /**
     * A new SimpleDateFormat in the default locale is built on each call, so no formatter instance
     * is shared; an invalid pattern throws, which is printed and turned into null.
     */
    fun parseDateToString(date: Date, format: String): String? =
        try {
            SimpleDateFormat(format).run {
                format(date)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * Returns null, after printing the stack trace, when the pattern is invalid or the text cannot
     * be parsed; the format is lenient by default, so out-of-range fields roll over instead of
     * failing.
     */
    fun parseStringToDate(sDate: String, format: String): Date? =
        try {
            SimpleDateFormat(format).run {
                parse(sDate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * Gives 'сегодня' or 'вчера', capitalised when camelCase is set, and otherwise the day number
     * plus month word, such as '5 мая'; camelCase has no effect on that fallback, which always
     * asks for the lowercase month.
     */
    fun getHumanDay(date: Date, camelCase: Boolean): String? {
        return when {
            UtilsDate.isToday(date) -> "сегодня"
            UtilsDate.isYesterday(date) -> "вчера"
            else -> null
        }
            ?.let {
                if (camelCase) UtilsFormatText.upcaseFirstChar(it)
                else it
            }
            ?: "${UtilsDate.getDayOfMonthNumber(date)} ${getMonthNameDative(date, false)}"
    }

    /**
     * @return in russian
     */
    fun getWeekDayName(date: Date, camelCase: Boolean): String? {
        // Delegates to the numeric overload, so the number from UtilsDate must count 1 as Monday
        // for the names to line up.
        return getWeekDayName(UtilsDate.getDayOfWeekNumber(date), camelCase)
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other number gives null, which is returned as is
     * even when camelCase is set.
     */
    fun getWeekDayName(dayOfWeekNumber: Int, camelCase: Boolean): String? {
        val result: String? = when (dayOfWeekNumber) {
            1 -> "понедельник"
            2 -> "вторник"
            3 -> "среда"
            4 -> "четверг"
            5 -> "пятница"
            6 -> "суббота"
            7 -> "воскресенье"
            else -> null
        }
        return if (result != null && camelCase) {
            UtilsFormatText.upcaseFirstChar(result)
        } else {
            result
        }
    }

    /**
     * Accepts neuter and masculine ordinal words for 1 to 31 in exact lowercase spelling; the keys
     * must stay identical to the words in regexDateAlphabeticFull, because matched text is looked
     * up here, and an unknown word gives null.
     */
    fun getDayNumber(dayName: String): Int? {
        return when (dayName) {
            "первое", "первый" -> 1
            "второе", "второй" -> 2
            "третий", "третье" -> 3
            "четвертое", "четвертый" -> 4
            "пятое", "пятый" -> 5
            "шестое", "шестой" -> 6
            "седьмое", "седьмой" -> 7
            "восьмое", "восьмой" -> 8
            "девятое", "девятый" -> 9
            "десятое", "десятый" -> 10
            "одиннадцитое", "одиннадцитый" -> 11
            "двенадцатое", "двенадцатый" -> 12
            "тринадцатое", "тринадцатый" -> 13
            "четырнадцатое", "четырнадцатый" -> 14
            "пятнадцатое", "пятнадцатый" -> 15
            "шестнадцатое", "шестнадцатый" -> 16
            "семнадцатое", "семнадцатый" -> 17
            "восемнадцатое", "восемнадцатый" -> 18
            "девятнадцатое", "девятнадцатый" -> 19
            "двадцатое", "двадцатый" -> 20
            "двадцать первое", "двадцать первый" -> 21
            "двадцать второе", "двадцать второй" -> 22
            "двадцать третий", "двадцать третье" -> 23
            "двадцать четвертое", "двадцать четвертый" -> 24
            "двадцать пятое", "двадцать пятый" -> 25
            "двадцать шестое", "двадцать шестой" -> 26
            "двадцать седьмое", "двадцать седьмой" -> 27
            "двадцать восьмое", "двадцать восьмой" -> 28
            "двадцать девятое", "двадцать девятый" -> 29
            "тридцатое", "тридцатый" -> 30
            "тридцать первое", "тридцать первый" -> 31
            else -> null
        }
    }

    /**
     * @return in russian
     */
    fun getMonthName(date: Date, camelCase: Boolean): String? {
        return getMonthName(UtilsDate.getMonthNumber(date), camelCase)
    }

    /**
     * Nominative month names, for example 5 gives 'май'; numbers outside 1 to 12 give null.
     */
    fun getMonthName(monthNumber: Int, camelCase: Boolean): String? {
        val result: String? = when (monthNumber) {
            1 -> "январь"
            2 -> "февраль"
            3 -> "март"
            4 -> "апрель"
            5 -> "май"
            6 -> "июнь"
            7 -> "июль"
            8 -> "август"
            9 -> "сентябрь"
            10 -> "октябрь"
            11 -> "ноябрь"
            12 -> "декабрь"
            else -> null
        }
        return if (result != null && camelCase) {
            UtilsFormatText.upcaseFirstChar(result)
        } else {
            result
        }
    }

    /**
     * @return in russian
     */
    fun getMonthNameDative(date: Date, camelCase: Boolean): String? {
        return getMonthNameDative(UtilsDate.getMonthNumber(date), camelCase)
    }

    /**
     * Month names in the form used after a day number, for example 5 gives 'мая', which
     * getHumanDay relies on; numbers outside 1 to 12 give null.
     */
    fun getMonthNameDative(monthNumber: Int, camelCase: Boolean): String? {
        val result: String? = when (monthNumber) {
            1 -> "января"
            2 -> "февраля"
            3 -> "марта"
            4 -> "апреля"
            5 -> "мая"
            6 -> "июня"
            7 -> "июля"
            8 -> "августа"
            9 -> "сентября"
            10 -> "октября"
            11 -> "ноября"
            12 -> "декабря"
            else -> null
        }
        return if (result != null && camelCase) {
            UtilsFormatText.upcaseFirstChar(result)
        } else {
            result
        }
    }

    /**
     * Reverse lookup accepting both forms of each month, so 'май' and 'мая' both give 5; matching
     * is exact and case-sensitive, which is why the date parser lowercases text before calling it.
     */
    fun getMonthNumber(monthName: String): Int? {
        return when (monthName) {
            "январь" -> 1
            "января" -> 1
            "декабрь" -> 12
            "декабря" -> 12
            "октябрь" -> 10
            "октября" -> 10
            "август" -> 8
            "августа" -> 8
            "сентябрь" -> 9
            "сентября" -> 9
            "май" -> 5
            "мая" -> 5
            "июль" -> 7
            "июля" -> 7
            "июнь" -> 6
            "июня" -> 6
            "март" -> 3
            "февраль" -> 2
            "февраля" -> 2
            "марта" -> 3
            "апрель" -> 4
            "апреля" -> 4
            "ноябрь" -> 11
            "ноября" -> 11
            else -> null
        }
    }

    /**
     * 24-hour clock with minutes, such as 14:05; null if formatting fails.
     */
    fun getHumanTime(date: Date) = parseDateToString(date, "HH:mm")

    fun getHumanSec(seconds: Int): String {
        var result = ""

        // Zero and negative inputs fall to the else branch and give '00:00'.
        if (seconds > 0) {
            val sec = seconds % 60
            val min = (seconds / 60) % 60
            // Hours are not wrapped at 24, so 90000 seconds gives '25:00:00'.
            val hours = seconds / 3600

            // The hour part appears only from 3600 seconds up: 3725 gives '01:02:05', while 125
            // gives '02:05'.
            if (hours > 0) {
                result += String.format("%02d:", hours)
            }

            result += String.format("%02d:%02d", min, sec)
        } else {
            result = "00:00"
        }

        return result
    }

    /**
     * Splits into whole seconds and leftover milliseconds: 61500 gives '01:01.500', and 250 gives
     * '00:00.250' because zero seconds format as '00:00'.
     */
    fun getHumanMs(ms: Int): String {
        val sec = ms / 1000
        val msDiff = ms % 1000

        return getHumanSec(sec) + "." + String.format("%03d", msDiff)
    }

    /**
     * Returns [year, month, day] with the month from 1 to 12, or null unless exactly one pattern
     * matched the whole string.
     */
    fun getEventCalendarDateByPatterns(rawDate: String): MutableList<Int>? {
        val list = mutableListOf<Int>()

        // Every pattern is tried, not just the first that matches; two matching patterns would
        // push the list to six entries, which the size check rejects.
        datePatternsList.forEach { regex ->
            if (regex.matches(rawDate)) {
                when (regex) {
                    regexDateYYYYMMDD -> {
                        // '2023.05.17' splits into 2023, 5, 17, already in year, month, day order.
                        rawDate.trim().split(".").forEach {
                            list.add(it.toInt())
                        }
                    }
                    regexDateDDMMYYYY -> {
                        // Reversed so that '17.05.2023' gives 2023, 5, 17.
                        rawDate.trim().split(".").asReversed().forEach {
                            list.add(it.toInt())
                        }
                    }
                    regexDateDDMMYY -> {
                        val dateParts = rawDate.trim().split(".")
                        if (dateParts.size >= 3) {
                            // Two-digit years are placed in the 2000s: '17.05.21' gives 2021, 5,
                            // 17.
                            list.add("20${dateParts[2]}".toInt())
                            list.add(dateParts[1].toInt())
                            list.add(dateParts[0].toInt())
                        } else null
                    }
                    regexDateDDMM -> {
                        val dateParts = rawDate.trim().split(".")
                        // Dates without a year take the current calendar year at call time, so
                        // '17.05 ' gives that year, 5, 17.
                        val currentYear = Calendar.getInstance().run { get(Calendar.YEAR) }
                        if (dateParts.size >= 2) {
                            list.add(currentYear)
                            list.add(dateParts[1].toInt())
                            list.add(dateParts[0].toInt())
                        } else null
                    }
                    regexDateAlphabeticShort -> {
                        val dateParts = rawDate.trim().lowercase(Locale.getDefault()).split(" ")
                        val currentYear = Calendar.getInstance().run { get(Calendar.YEAR) }
                        if (dateParts.size >= 2) {
                            list.add(currentYear)
                            // A month word missing from getMonthNumber becomes 0, which still
                            // keeps the list at three entries.
                            list.add(getMonthNumber(dateParts[1]) ?: 0)
                            list.add(dateParts[0].toInt())
                        } else null
                    }
                    regexDateAlphabeticFull -> {
                        val dateParts = rawDate.trim().lowercase(Locale.getDefault()).split(" ")
                        val currentYear = Calendar.getInstance().run { get(Calendar.YEAR) }
                        if (dateParts.size >= 2) {
                            list.add(currentYear)
                            // the month is the last word, the day name may span two words
                            list.add(getMonthNumber(dateParts.last()) ?: 0)
                            list.add(getDayNumber(dateParts.dropLast(1).joinToString(" ")) ?: 0)
                        } else null
                    }
                    regexDateAlphabeticYear -> {
                        val dateParts = rawDate.trim().lowercase(Locale.getDefault()).split(" ")
                        // The year is the third word; taking its first four characters strips a
                        // suffix glued to it, so '5 мая 2023г' gives 2023, 5, 5.
                        val year =
                            if (dateParts[2].length >= 4) dateParts[2].substring(0, 4).toInt()
                            else null
                        list.add(
                            year ?: Calendar.getInstance().run {
                                get(Calendar.YEAR)
                            }
                        )
                        list.add(getMonthNumber(dateParts[1]) ?: 0)
                        list.add(dateParts[0].toInt())
                    }
                    else -> null
                }
            }
        }

        // Three entries means exactly one pattern contributed.
        return if (list.size == 3) list else null
    }

    /**
     * Returns [year, month, day, hour, minute] with today's date in front; the month comes from
     * Calendar.MONTH, which counts January as 0, unlike the 1-based month from the date parser.
     */
    fun getEventCalendarTimeByPatterns(rawTime: String): MutableList<Int>? {
        val list = mutableListOf<Int>()

        list.add(Calendar.getInstance().get(Calendar.YEAR))
        list.add(Calendar.getInstance().get(Calendar.MONTH))
        list.add(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))

        // As with dates, each matching pattern appends its numbers, and only a single match leaves
        // exactly five entries.
        timePatternsList.forEach { regex ->
            if (regex.matches(rawTime)) {
                when (regex) {
                    regexTimeHHMM -> {
                        // '14:30' adds 14 and 30.
                        rawTime.trim().split(":").forEach {
                            list.add(it.toInt())
                        }
                    }
                    regexTimeHMM -> {
                        rawTime.trim().split(":").forEach {
                            list.add(it.toInt())
                        }
                    }
                    regexTimeAlphabeticXXHoursXMinutes -> {
                        // Words are split on single spaces, so '14 часов 30 минут' has the hour at
                        // index 0 and the minute at index 2.
                        rawTime.trim().split(" ").let {
                            if (it.size >= 3) {
                                list.add(it[0].toInt())
                                list.add(it[2].toInt())
                            } else null
                        }
                    }
                    regexTimeAlphabeticXXHoursXXMinutes -> {
                        rawTime.trim().split(" ").let {
                            if (it.size >= 3) {
                                list.add(it[0].toInt())
                                list.add(it[2].toInt())
                            } else null
                        }
                    }
                    regexTimeAlphabeticXHoursXMinutes -> {
                        rawTime.trim().lowercase(Locale.getDefault()).split(" ").let {
                            if (it.size >= 3) {
                                list.add(it[0].toInt())
                                list.add(it[2].toInt())
                            } else null
                        }
                    }
                    regexTimeAlphabeticXXHours -> {
                        rawTime.trim().lowercase(Locale.getDefault()).split(" ").let {
                            if (it.isNotEmpty()) {
                                // Whole-hour phrases add the hour and a minute of 0, so '14 часов'
                                // gives 14:00.
                                list.add(it[0].toInt())
                                list.add(0)
                            } else null
                        }
                    }
                    regexTimeAlphabeticXHours -> {
                        rawTime.trim().lowercase(Locale.getDefault()).split(" ").let {
                            if (it.isNotEmpty()) {
                                list.add(it[0].toInt())
                                list.add(0)
                            } else null
                        }
                    }
                    else -> null
                }
            }
        }

        // Five entries means the three date fields plus exactly one hour and minute pair.
        return if (list.size == 5) list else null
    }
}
