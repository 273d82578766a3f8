package ru.tormevex.utils.date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * A moment in time read from RFC 3339 text.
 */
public class DateTime {
    /** Milliseconds since the epoch */
    private final long value;

    public DateTime(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * Parses "2020-05-17T10:15:30Z", "2020-05-17T10:15:30.123+03:00" or a date alone, "2020-05-17"
     * (midnight in the device time zone). "t" and "z" may be lower case.
     *
     * @throws org.threeten.bp.format.DateTimeParseException on other text
     */
    public static DateTime parseRfc3339(String text) {
        String upper = text.trim().toUpperCase();
        if (upper.indexOf('T') < 0) {
            return new DateTime(LocalDate.parse(upper).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        OffsetDateTime dateTime = OffsetDateTime.parse(upper, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return new DateTime(dateTime.toInstant().toEpochMilli());
    }
}
