/*
 * Each constant returns a date or time pattern string through getPattern. The strings are kept in
 * private static constants that the constant bodies read.
 */
package ru.tormevex.utils.date;

public enum DateFormats {
    PATTERN_1 {
        public String getPattern() {
            return DATE_FORMAT_PATTERN_1;
        }
    },

    PATTERN_2 {
        public String getPattern() {
            return DATE_FORMAT_PATTERN_2;
        }
    },

    PATTERN_HH_MM {
        public String getPattern() {
            return HH_MM;
        }
    },

    PATTERN_3 {
        public String getPattern() {
            return TIME_FORMAT_PATTERN_1;
        }
    };

    private static final String HH_MM = "HH:mm";
    private static final String DATE_FORMAT_PATTERN_1 = "dd.MM.yyyy";
    /**
     * MMMM gives the full month name in the formatter's locale.
     */
    private static final String DATE_FORMAT_PATTERN_2 = "dd MMMM yyyy";
    private static final String TIME_FORMAT_PATTERN_1 = "HH:mm";

    public abstract String getPattern();
}
