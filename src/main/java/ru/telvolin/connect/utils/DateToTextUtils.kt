/*
 * Builds the label for when a balance was last refreshed: a fixed prefix, then a day part, then
 * the time as zero-padded hour and minute. The day part is the word for today, the word for
 * yesterday, or the day of the month with the month name. The choice comes from comparing calendar
 * year, month and day against the current time.
 */
package ru.telvolin.connect.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal fun convertToPaymentLastRefreshFormat(time: Long): String {
    val builder = StringBuilder()
    builder.append("Баланс на")
    val curCalendar = Calendar.getInstance()
    val balanceCalendar = Calendar.getInstance().apply { timeInMillis = time }
    var hourOfDay = balanceCalendar[Calendar.HOUR_OF_DAY].toString()
    // Pads one-digit values, so hour 9 becomes 09 and minute 5 becomes 05.
    hourOfDay = if (hourOfDay.length == 1) "0$hourOfDay" else hourOfDay
    var minuteOfDay = balanceCalendar[Calendar.MINUTE].toString()
    minuteOfDay = if (minuteOfDay.length == 1) "0$minuteOfDay" else minuteOfDay
    val time_arr = arrayOf<Any>(hourOfDay, minuteOfDay)
    val timesTxt = concatString(*time_arr, divider = ":")
    if (equalsCalendarsByDay(curCalendar, balanceCalendar)) {
        builder.append(" сегодня ")
        builder.append(timesTxt)
    } else {
        // Moves the current calendar back one day so the same comparison can detect yesterday;
        // Calendar handles month and year boundaries, taking 1 March back to the last day of
        // February.
        curCalendar.add(Calendar.DATE, -1)
        if (equalsCalendarsByDay(curCalendar, balanceCalendar)) {
            builder.append(" вчера ")
            builder.append(timesTxt)
        } else {
            // The month name follows the device's default locale; a refresh on 5 March yields the
            // prefix, then " 5 ", the month name, a space and the joined time.
            val nameMonth = SimpleDateFormat("MMMM", Locale.getDefault()).format(balanceCalendar.time)
            builder.append(" ").append(balanceCalendar[Calendar.DATE]).append(" ").append(nameMonth).append(" ")
                    .append(timesTxt)
        }
    }
    return builder.toString()
}

/**
 * Compares calendar fields instead of milliseconds, so any two times on the same local day match
 * whatever their hours.
 */
private fun equalsCalendarsByDay(calendar: Calendar, otherCalendar: Calendar): Boolean {
    return calendar[Calendar.YEAR] == otherCalendar[Calendar.YEAR]
            && calendar[Calendar.MONTH] == otherCalendar[Calendar.MONTH]
            && calendar[Calendar.DATE] == otherCalendar[Calendar.DATE]
}
