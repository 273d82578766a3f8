package ru.zenbeno.lib_utils.date

import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date

object UtilsDate {
    //--------------------------------------------------------
    // Получение объекта календаря
    // p1 - нужная дата, если null - то текущая, иначе конкретная
    //--------------------------------------------------------
    fun getCalendar(date: Date?): Calendar {
        val calendar = Calendar.getInstance()
        if (date != null) calendar.time = date
        return calendar
    }

    /**
     * utime is milliseconds since the epoch, as Date(Long) takes it.
     */
    fun getCalendar(utime: Long): Calendar {
        return getCalendar(Date(utime))
    }

    fun getYear(date: Date): Int {
        val calendar = getCalendar(date)
        return calendar[Calendar.YEAR]
    }

    /**
     * [1 - 12]
     */
    fun getMonthNumber(date: Date): Int {
        val calendar = getCalendar(date)
        return calendar[Calendar.MONTH] + 1
    }

    fun getDayOfMonthNumber(date: Date): Int {
        val calendar = getCalendar(date)
        return calendar[Calendar.DATE]
    }

    fun getDayOfYearNumber(date: Date): Int {
        val calendar = getCalendar(date)
        return calendar[Calendar.DAY_OF_YEAR]
    }

    /**
     * Calendar.DAY_OF_WEEK value: 1 (sunday) .. 7 (saturday)
     */
    fun getDayOfWeekNumber(date: Date): Int {
        val c = getCalendar(date)
        c.firstDayOfWeek = Calendar.MONDAY
        return c[Calendar.DAY_OF_WEEK]
    }


    /**
     * Получить дату 'сегодня 00:00'
     */
    fun getDateNowWithoutTime(): Date {
        val c = getCalendar(null)
        // HOUR, HOUR_OF_DAY and AM_PM are all cleared. If one is left set, the hour comes back
        // when time is recomputed.
        c.clear(Calendar.HOUR)
        c.clear(Calendar.HOUR_OF_DAY)
        c.clear(Calendar.AM_PM)
        c.clear(Calendar.MINUTE)
        c.clear(Calendar.SECOND)
        c.clear(Calendar.MILLISECOND)
        return c.time
    }

    fun getStartOfDay(millisecond: Long): Calendar {
        val c = getCalendar(millisecond)
        // Both hour fields are set so either one resolves to midnight of that day in the default
        // time zone.
        c[Calendar.AM_PM] = Calendar.AM
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.HOUR] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        return c
    }

    /**
     * Получить - сегодня? Но задав не миллисекунды а дату - не обязательно текущий год
     */
    fun isToday(calendar: Calendar): Boolean {
        return DateUtils.isToday(calendar.timeInMillis)
    }

    fun isToday(date: Date): Boolean {
        return isToday(getCalendar(date))
    }

    /**
     * Получить - вчера? Даже если прошлый день невисокосного года
     */
    fun isYesterday(date: Date): Boolean {
        val calendar = getCalendar(date)
        // The date is shifted one day forward, and if that lands on today the original was
        // yesterday. The month and year roll over, so 31 Dec becomes 1 Jan.
        calendar[Calendar.DATE] = calendar[Calendar.DATE] + 1
        return DateUtils.isToday(calendar.timeInMillis)
    }

    /**
     * Получить - завтра? Даже если это следующий день после нового года в високосном году
     */
    fun isTomorrow(date: Date): Boolean {
        val calendar = getCalendar(date)
        // This mirrors isYesterday: the date is shifted one day back and compared with today.
        calendar[Calendar.DATE] = calendar[Calendar.DATE] - 1
        return DateUtils.isToday(calendar.timeInMillis)
    }

    fun isNowDayWithoutYear(date: Date): Boolean {
        // Only month and day of month are compared, so the same calendar day in any year matches.
        val now = Date()
        return getMonthNumber(date) == getMonthNumber(now) &&
            getDayOfMonthNumber(date) == getDayOfMonthNumber(now)
    }

    /**
     * Проверить dateTime (UTC) на просроченность, если прошло больше [expireSec] секунд от текущего момента - return true
     */
    fun isExpired(date: Date, expireSec: Int): Boolean {
        return isExpired(date.time, expireSec)
    }
    /**
     * Проверить dateTime (UTC) на просроченность, если прошло больше [expireSec] секунд от текущего момента - return true
     */
    fun isExpired(datetime: Long, expireSec: Int): Boolean {
        // Whole seconds are truncated, so 90500 ms elapsed with expireSec 90 gives 90 > 90, which
        // is false. A datetime in the future is never expired.
        return (((Date().time - datetime) / 1000).toInt() > expireSec)

    }

    fun getDiffYears(first: Date, second: Date): Int {
        var c1 = getCalendar(first)
        var c2 = getCalendar(second)
        // The dates are swapped so the earlier one is c1, which means the result is never
        // negative.
        if (c1.after(c2)) {
            val buf = c1
            c1 = c2
            c2 = buf
        }
        var diff = c2[Calendar.YEAR] - c1[Calendar.YEAR]
        // One is taken off if the anniversary in the later year isn't reached yet: 15 Jun 2000 to
        // 14 Jun 2010 gives 9.
        if (c1[Calendar.MONTH] > c2[Calendar.MONTH] ||  //
            (c1[Calendar.MONTH] == c2[Calendar.MONTH] && c1[Calendar.DATE] > c2[Calendar.DATE])) {
            diff--
        }
        return diff
    }

    fun addDay(date: Date, days: Int): Date {
        val c = getCalendar(date)
        // add() carries into the month and year, and negative days go back.
        c.add(Calendar.DAY_OF_YEAR, days)
        return c.time
    }

    fun addDay(date: Long, days: Int): Long {
        val c = getCalendar(date)
        c.add(Calendar.DAY_OF_YEAR, days)
        return c.time.time
    }

    fun addMonth(date: Date, months: Int): Date {
        val c = getCalendar(date)
        // add() clamps the day to the target month's length, so 31 Jan plus 1 month gives 28 or 29
        // Feb.
        c.add(Calendar.MONTH, months)
        return c.time
    }

    fun addMonth(date: Long, months: Int): Long {
        val c = getCalendar(date)
        c.add(Calendar.MONTH, months)
        return c.time.time
    }

    fun addYear(date: Date, years: Int): Date {
        val c = getCalendar(date)
        c.add(Calendar.YEAR, years)
        return c.time
    }

    fun addYear(date: Long, years: Int): Long {
        val c = getCalendar(date)
        c.add(Calendar.YEAR, years)
        return c.time.time
    }

}
