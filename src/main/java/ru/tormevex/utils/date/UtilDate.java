/*
 * Static date helpers fall into two groups. Most are stateless wrappers around Calendar and
 * SimpleDateFormat in the default time zone: expiry checks, duration strings, Russian month and
 * weekday names, whole-year differences, parsing and formatting, and day, month or year
 * arithmetic. The rest share a clock offset kept in the private preferences file spDateUtil.
 * updateSpTimeDiff asks an NTP server for the time on a background thread and stores server time
 * minus SystemClock.elapsedRealtime(). getTimestampByCurrentTimezone adds that offset back to the
 * current elapsedRealtime(), so its result follows the server and not the user-settable wall
 * clock. spDateTimeInit starts the sync; until an offset has been stored, reads fall back to
 * System.currentTimeMillis().
 */
package ru.tormevex.utils.date;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import ru.tormevex.utils.logger.Log;

public class UtilDate {
    private static final String TAG = "UtilDate";
    /**
     * Sentinel for "no offset stored": it is the default passed to getLong, and isHasSpDiff treats
     * a stored value equal to it as absent.
     */
    private static final long SP_DIFF_EMPTY = 0L;
    public static final String TIME_SERVER = "time-a-g.nist.gov";
    /**
     * Name of the private SharedPreferences file that holds the server clock offset.
     */
    private static String spDateUtil = "spDateUtil";
    /**
     * Key of the long offset (server epoch millis minus elapsedRealtime at sync time) inside
     * spDateUtil.
     */
    private static String spSystemElapsedDiff = "spSystemElapsedDiff";

    public static boolean isExpired(Date dateExpired, Integer expiredConfigSec) {
        return isExpired(dateExpired.getTime(), expiredConfigSec);
    }

    /**
     * Elapsed time is cut to whole seconds before the comparison, and the comparison is strict.
     * For example, a timestamp 90 900 ms in the past gives 90 s, which with expiredConfigSec = 90
     * is not expired; only 91 s or more is. A timestamp in the future gives a negative diff and is
     * never expired.
     */
    public static boolean isExpired(long dateExpired, Integer expiredConfigSec) {
        int diff = (int) ((new Date().getTime() - dateExpired) / 1000);
        return (diff > expiredConfigSec);
    }

    /**
     * @param millis int
     * @return String extended if hours gone
     */
    public static String msToHum(int millis) {
        // For example, 3 723 456 ms gives 3723 s, which prints as "01:02:03", plus 456 ms, giving
        // "01:02:03.456".
        int seconds = millis / 1000;
        millis = millis % 1000;
        return secondsToHum(seconds) + "." + String.format("%03d", millis);
    }

    /**
     * Zero or negative input yields "00:00". Hours are not wrapped at 24, and the hour part
     * appears only when it is non-zero. For example, 59 gives "00:59", 3723 gives "01:02:03" and
     * 90000 gives "25:00:00".
     */
    public static String secondsToHum(int seconds) {
        String result = "00:00";
        if (seconds > 0) {
            int sec = seconds % 60;
            int min = (seconds / 60) % 60;
            int hour = (seconds / 3600);
            result = "";
            if (hour > 0) {
                result += String.format("%02d:", hour);
            }
            result += String.format("%02d:%02d", min, sec);
        }
        return result;

    }

    /**
     * Float division followed by Math.round rounds half up, so 1499 ms gives 1 and 1500 ms gives
     * 2.
     */
    public static int msToSec(long millis) {
        return Math.round(millis / 1000f);
    }

    /**
     * @param date for get month number
     * @return number 1-12
     */
    public static int getMonthNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based (January is 0), hence the +1 so the value matches the 1-12
        // cases of getMonthName.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfWeekNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.SATURDAY);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, which is the numbering
        // getWeekName(int) switches on.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static String getWeekName(Date date) {
        int dayNumber = getDayOfWeekNumber(date);
        return getWeekName(dayNumber);
    }

    public static int getDayOfMonthNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    /**
     * @param date              Date
     * @param firstLetterToUpper boolean
     * @return String of Date (name month in russian)
     * @see getMonthName by num
     */
    public static String getMonthName(Date date, boolean firstLetterToUpper) {
        return getMonthName(getMonthNumber(date), firstLetterToUpper);
    }

    /**
     * Nominative month name for 1-12. Any other number leaves the result null.
     */
    public static String getMonthName(int num, boolean firstLetterToUpper) {
        String result = null;
        switch (num) {
            case 1:
                result = "январь";
                break;
            case 2:
                result = "февраль";
                break;
            case 3:
                result = "март";
                break;
            case 4:
                result = "апрель";
                break;
            case 5:
                result = "май";
                break;
            case 6:
                result = "июнь";
                break;
            case 7:
                result = "июль";
                break;
            case 8:
                result = "август";
                break;
            case 9:
                result = "сентябрь";
                break;
            case 10:
                result = "октябрь";
                break;
            case 11:
                result = "ноябрь";
                break;
            case 12:
                result = "декабрь";
                break;
        }
        // Upper-cases only the first character and keeps the rest, so "март" becomes "Март".
        if (firstLetterToUpper) result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
        return result;
    }

    /**
     * @param date              Date
     * @param firstLetterToUpper boolean
     * @return String of Date (name month in russian, dative)
     * @see getMonthNameDative by num
     */
    public static String getMonthNameDative(Date date, boolean firstLetterToUpper) {
        return getMonthNameDative(getMonthNumber(date), firstLetterToUpper);
    }

    /**
     * Genitive forms used after a day number (as in "5 марта"), for 1-12. Any other number leaves
     * the result null.
     */
    public static String getMonthNameDative(int num, boolean firstLetterToUpper) {
        String result = null;
        switch (num) {
            case 1:
                result = "января";
                break;
            case 2:
                result = "февраля";
                break;
            case 3:
                result = "марта";
                break;
            case 4:
                result = "апреля";
                break;
            case 5:
                result = "мая";
                break;
            case 6:
                result = "июня";
                break;
            case 7:
                result = "июля";
                break;
            case 8:
                result = "августа";
                break;
            case 9:
                result = "сентября";
                break;
            case 10:
                result = "октября";
                break;
            case 11:
                result = "ноября";
                break;
            case 12:
                result = "декабря";
                break;
        }
        if (firstLetterToUpper) result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
        return result;
    }

    /**
     * @param date Date
     * @return Calendar
     */
    public static Calendar getCalendar(Date date) {
        // A null date leaves the calendar at the current moment, so a null argument to
        // getDiffYears or the add* methods means "now".
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * @param firstDate Date
     * @param secondDate Date
     * @return int
     */
    public static int getDiffYears(Date firstDate, Date secondDate) {
        // Counts full years between the two dates, in either order. Only year, month and day of
        // month are compared; the time of day is ignored.
        Calendar a = getCalendar(firstDate);
        Calendar b = getCalendar(secondDate);
        // Swapping makes a the earlier date, so the result is never negative.
        if (a.after(b)) {
            Calendar c = b;
            b = a;
            a = c;
        }
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // The last year is not complete if the anniversary has not yet been reached. From 20 May
        // to 19 May five years later, the year difference 5 drops to 4; on 20 May it stays 5.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                        && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * @param string String
     * @param format of string from xml/website etc like "yyyy-MM-dd HH:mm:ss"
     * @return Date
     */
    public static Date parseStringToDate(String string, String format) {
        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            date = simpleDateFormat.parse(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param date Date
     * @param dateFormat format like "yyyy-MM-dd HH:mm:ss.SSS"
     * @return String for format
     */
    public static String parseDateToString(Date date, String dateFormat) {
        String result = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return Date now with clear time from Hours...Milliseconds
     */
    public static Date getDateNowWithoutTime() {
        // Clearing HOUR_OF_DAY, HOUR and AM_PM together, plus the smaller fields, makes getTime()
        // recompute the time as midnight at the start of today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTime();
    }

    /**
     * @param src             Date
     * @param additionalDays int
     * @return Date + additionalDays
     */
    public static Date addDay(Date src, int additionalDays) {
        Calendar calendar = getCalendar(src);
        // Adding to DAY_OF_YEAR carries over month and year boundaries, so adding 1 day to 31
        // December gives 1 January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, additionalDays);
        return calendar.getTime();
    }

    /**
     * @param src            long
     * @param additionalDays int
     * @return long (timestamp) + additionalDays
     */
    public static long addDay(long src, int additionalDays) {
        Calendar calendar = getCalendar(new Date(src));
        calendar.add(Calendar.DAY_OF_YEAR, additionalDays);

        return calendar.getTime().getTime();
    }

    /**
     * @param src             Date
     * @param additionalMonth int
     * @return Date + additionalMonth
     */
    public static Date addMonth(Date src, int additionalMonth) {
        Calendar calendar = getCalendar(src);
        // Calendar keeps the day within the target month, so adding 1 month to 31 January gives
        // the last day of February.
        calendar.add(Calendar.MONTH, additionalMonth);
        return calendar.getTime();
    }

    /**
     * @param src             long
     * @param additionalMonth int
     * @return long (timestamp) + additionalMonth
     */
    public static long addMonth(long src, int additionalMonth) {
        Calendar calendar = getCalendar(new Date(src));
        calendar.add(Calendar.MONTH, additionalMonth);

        return calendar.getTime().getTime();
    }

    /**
     * @param src            Date
     * @param additionalYear int
     * @return Date + additionalYear
     */
    public static Date addYear(Date src, int additionalYear) {
        Calendar calendar = getCalendar(src);
        // Adding a year to 29 February in a leap year gives 28 February.
        calendar.add(Calendar.YEAR, additionalYear);
        return calendar.getTime();
    }

    /**
     * @param src            long
     * @param additionalYear int
     * @return long (timestamp) + additionalYear
     */
    public static long addYear(long src, int additionalYear) {
        Calendar calendar = getCalendar(new Date(src));
        calendar.add(Calendar.YEAR, additionalYear);

        return calendar.getTime().getTime();
    }

    public static Long getTimestampByCurrentTimezone(Context context) {
        // The offset is read even when none is stored, and is then 0. It is used only when
        // isHasSpDiff confirms a stored value.
        long prefDiff = getDiffSystem(context);
        Log.d(TAG, "prefDiff: " + prefDiff);
        long currentTimestamp = System.currentTimeMillis();
        if (isHasSpDiff(context)) {
            // The result is server time at the last sync plus the time elapsed since then,
            // measured by the monotonic elapsedRealtime(). Changing the device wall clock does not
            // affect it. elapsedRealtime() restarts at boot, so the offset matches only the boot
            // in which it was stored.
            currentTimestamp = prefDiff + SystemClock.elapsedRealtime();
            Log.e(TAG, "currentTimestamp = " + SystemClock.elapsedRealtime()
                    + " + " + prefDiff + " = " + currentTimestamp);
        }
        return currentTimestamp;
    }

    /**
     * Starts a sync only when no offset is stored. The sync runs on its own thread, so reads made
     * right after this call can still return the system clock.
     */
    public static void spDateTimeInit(Context context) {
        if (!isHasSpDiff(context)) {
            updateSpTimeDiff(context);
        }

    }

    /**
     * forceUpdateDiff = true re-syncs even when an offset exists, which refreshes it, for example
     * after a reboot.
     */
    public static void spDateTimeInit(Context context, boolean forceUpdateDiff) {
        if (!isHasSpDiff(context) || forceUpdateDiff) {
            updateSpTimeDiff(context);
        }
    }

    /**
     * Get diff data from server and save it to SP
     *
     * @param context context for init SharedPreferences
     */
    public static void updateSpTimeDiff(final Context context) {
        Log.d(TAG, "Running updateSpTimeDiff...");

        // Network I/O runs on a new thread, so this method returns at once and the caller is not
        // told whether the sync worked.
        new Thread() {
            public void run() {

                long returnTime;
                TimeInfo info;
                NTPUDPClient timeClient = new NTPUDPClient();
                // Gives up after 10 000 ms without a reply; the exception goes to the catch block,
                // and the stored offset stays as it was.
                timeClient.setDefaultTimeout(10000);

                try {
                    InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
                    info = timeClient.getTime(inetAddress);
                    // Uses the server's transmit timestamp from the reply, converted to Java epoch
                    // milliseconds.
                    returnTime = info.getMessage().getTransmitTimeStamp().getTime();   //server time
                    Log.d("*****UtilDate*****", "returnTime: " + returnTime + ", elapsedTime: " + SystemClock.elapsedRealtime());
                    // Stores server time minus the current monotonic time.
                    // getTimestampByCurrentTimezone later adds elapsedRealtime() to this value to
                    // rebuild server time.
                    long difValue = returnTime - SystemClock.elapsedRealtime();
                    UtilDate.putSpTimeDiff(context, difValue);
                    Log.d("*****UtilDate*****", "HAS INTERNET, USING NET-PROVIDING TIME");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("*****UtilDate*****", "HASNT INTERNET USING SYSTEM TIME");
                    // On failure nothing is written; the system time here only feeds the log line
                    // below.
                    returnTime = getSystemTime();
                } finally {
                    // Closes the UDP socket whether or not the request worked.
                    timeClient.close();
                }
                Log.d(TAG, "Time from " + TIME_SERVER + ": " + new Date(returnTime));

            }
        }.start();
    }

    private static long getSystemTime() {
        return System.currentTimeMillis();
    }

    private static void putSpTimeDiff(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences(spDateUtil, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(spSystemElapsedDiff, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getDiffSystem in the same process already sees the value.
        editor.apply();

        Log.e(TAG, "putSpTimeDiff " + value + ", current: " + System.currentTimeMillis());
    }

    //Diff between system time and elapsed realtime
    private static long getSpDiff() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        // Wall-clock time minus time since boot, which is the moment the device clock says it
        // booted.
        return currentTime - elapsedTime;
    }

    private static long getDiffSystem(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spDateUtil, Context.MODE_PRIVATE);
        // Returns SP_DIFF_EMPTY (0) when no sync has stored an offset.
        long result = sp.getLong(spSystemElapsedDiff, SP_DIFF_EMPTY);
        Log.d(TAG, "getDiffSystem returns: " + result);
        return result;
    }

    private static long getServerTimeBySystemTime(Context context) {
        return System.currentTimeMillis() - getDiffSystem(context) + getSpDiff();
    }

    /**
     * Return time diff between net server.
     *
     * @param context Context for get SP
     * @return <b>currentSystemTime</b> - <b>currentServerTime</b>
     */
    public static long getServerTimeBySystemTimeDiff(Context context) {
        // Expands to (system - elapsed) - (server - elapsed at sync), which is system time minus
        // server-aligned time. A device clock 5000 ms fast gives 5000. With no stored offset, the
        // value is just getSpDiff().
        return getSpDiff() - getDiffSystem(context);
    }

    private static boolean isHasSpDiff(Context context) {
        boolean result = getDiffSystem(context) != SP_DIFF_EMPTY;
        Log.d(TAG, "isHasSpDiff returns: " + result);
        return result;
    }

    /**
     * Numbers follow Calendar.DAY_OF_WEEK: 1 is Sunday and 7 is Saturday. Any other number returns
     * null.
     */
    public static String getWeekName(int dayNumber) {
        String result = null;
        switch (dayNumber) {
            case 1:
                result = "Воскресенье";
                break;

            case 2:
                result = "Понедельник";
                break;

            case 3:
                result = "Вторник";
                break;

            case 4:
                result = "Среда";
                break;

            case 5:
                result = "Четверг";
                break;

            case 6:
                result = "Пятница";
                break;

            case 7:
                result = "Суббота";
                break;
        }
        return result;
    }

}
