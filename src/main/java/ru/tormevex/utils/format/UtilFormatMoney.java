/*
 * Turns amount strings or ints into display text. The input is parsed with a comma or dot as the
 * decimal separator and rounded to two places. Its integer digits are grouped in threes with
 * spaces, and a comma is used as the decimal separator. The int and single-string balanceFormat
 * overloads funnel into balanceFormat(String, boolean), which decides whether the two decimals are
 * shown and whether a minus survives a zero integer part. balanceFormatWithCents repeats that
 * parsing and always shows the decimals; both rely on formatBigInt for the grouping, and
 * balanceTest only logs sample conversions.
 */
package ru.tormevex.utils.format;

import ru.tormevex.utils.logger.Log;

public class UtilFormatMoney {

    private final static String TAG = "UtilMoney";

    /**
     * Logs each sample input next to its formatted output for inspection by eye; it checks nothing
     * and returns nothing.
     */
    public static void balanceTest() {

        Log.i("BALANCE(default)", "-----------------------------------------------------------");
        Log.i("BALANCE", ".05: " + balanceFormat(".05", true));
        Log.i("BALANCE", ",05: " + balanceFormat(",05", true));
        Log.i("BALANCE", "47: " + balanceFormat("47", true));
        Log.i("BALANCE", "47,: " + balanceFormat("47,", true));
        Log.i("BALANCE", "47,0: " + balanceFormat("47,0", true));
        Log.i("BALANCE", "47,9: " + balanceFormat("47,9", true));
        Log.i("BALANCE", "47,04: " + balanceFormat("47,04", true));
        Log.i("BALANCE", "47,08: " + balanceFormat("47,08", true));
        Log.i("BALANCE", "47,003: " + balanceFormat("47,003", true));
        Log.i("BALANCE", "47,005: " + balanceFormat("47,005", true));
        Log.i("BALANCE", "47,006: " + balanceFormat("47,006", true));
        Log.i("BALANCE", "47,996: " + balanceFormat("47,996", true));
        Log.i("BALANCE", "47,0003: " + balanceFormat("47,0003", true));
        Log.i("BALANCE", "47,0007: " + balanceFormat("47,0007", true));
        Log.i("BALANCE", "99.995528: " + balanceFormat("99.995528", true));

        Log.i("BALANCE(false)", "-----------------------------------------------------------");
        Log.i("BALANCE", "47: " + balanceFormat("47", false));
        Log.i("BALANCE", "47,: " + balanceFormat("47,", false));
        Log.i("BALANCE", "47,0: " + balanceFormat("47,0", false));
        Log.i("BALANCE", "47,9: " + balanceFormat("47,9", false));
        Log.i("BALANCE", "47,04: " + balanceFormat("47,04", false));
        Log.i("BALANCE", "47,08: " + balanceFormat("47,08", false));
        Log.i("BALANCE", "47,003: " + balanceFormat("47,003", false));
        Log.i("BALANCE", "47,005: " + balanceFormat("47,005", false));
        Log.i("BALANCE", "47,006: " + balanceFormat("47,006", false));
        Log.i("BALANCE", "47,996: " + balanceFormat("47,996", false));
        Log.i("BALANCE", "47,0003: " + balanceFormat("47,0003", false));
        Log.i("BALANCE", "47,0007: " + balanceFormat("47,0007", false));
        Log.i("BALANCE", "99.995528: " + balanceFormat("99.995528", false));

        Log.i("BALANCE(>1000)", "-----------------------------------------------------------");
        Log.i("BALANCE", "-2247: " + balanceFormat("-2247", true));
        Log.i("BALANCE", "-2247,: " + balanceFormat("-2247,", true));
        Log.i("BALANCE", "-2247,0: " + balanceFormat("-2247,0", true));
        Log.i("BALANCE", "-2247,9: " + balanceFormat("-2247,9", true));
        Log.i("BALANCE", "-2247,04: " + balanceFormat("-2247,04", true));
        Log.i("BALANCE", "-2247,08: " + balanceFormat("-2247,08", true));
        Log.i("BALANCE", "-2247,003: " + balanceFormat("-2247,003", true));
        Log.i("BALANCE", "-2247,005: " + balanceFormat("-2247,005", true));
        Log.i("BALANCE", "-2247,006: " + balanceFormat("-2247,006", true));
        Log.i("BALANCE", "-2247,996: " + balanceFormat("-2247,996", true));
        Log.i("BALANCE", "-2247,0003: " + balanceFormat("-2247,0003", true));
        Log.i("BALANCE", "-2247,0007: " + balanceFormat("-2247,0007", true));
        Log.i("BALANCE", "-2247,995528: " + balanceFormat("-2247,995528", true));
        Log.i("BALANCE", "2247,99345: " + balanceFormat("2247,99345", true));

        Log.i("BALANCE(zero)", "-----------------------------------------------------------");
        Log.i("BALANCE", "0: " + balanceFormat("0", false));
        Log.i("BALANCE", "0,: " + balanceFormat("0,", false));
        Log.i("BALANCE", "0,0: " + balanceFormat("0,0", false));
        Log.i("BALANCE", "0,9: " + balanceFormat("0,9", false));
        Log.i("BALANCE", "0,04: " + balanceFormat("0,04", false));
        Log.i("BALANCE", "0,08: " + balanceFormat("0,08", false));
        Log.i("BALANCE", "0,003: " + balanceFormat("0,003", false));
        Log.i("BALANCE", "0,005: " + balanceFormat("0,005", false));
        Log.i("BALANCE", "0,006: " + balanceFormat("0,006", false));
        Log.i("BALANCE", "0,996: " + balanceFormat("0,996", false));
        Log.i("BALANCE", "0,0003: " + balanceFormat("0,0003", false));
        Log.i("BALANCE", "0,0007: " + balanceFormat("0,0007", false));


        // With true, tiny negatives such as "-0,003" become 0.003 before formatting and print as
        // "0,00", not "-0,00".
        Log.i("BALANCE", "-0: " + balanceFormat("-0", true));
        Log.i("BALANCE", "-0,: " + balanceFormat("-0,", true));
        Log.i("BALANCE", "-0,0: " + balanceFormat("-0,0", true));
        Log.i("BALANCE", "-0,9: " + balanceFormat("-0,9", true));
        Log.i("BALANCE", "-0,04: " + balanceFormat("-0,04", true));
        Log.i("BALANCE", "-0,08: " + balanceFormat("-0,08", true));
        Log.i("BALANCE", "-0,003: " + balanceFormat("-0,003", true));
        Log.i("BALANCE", "-0,005: " + balanceFormat("-0,005", true));
        Log.i("BALANCE", "-0,006: " + balanceFormat("-0,006", true));
        Log.i("BALANCE", "-0,996: " + balanceFormat("-0,996", true));
        Log.i("BALANCE", "-0,0003: " + balanceFormat("-0,0003", true));
        Log.i("BALANCE", "-0,0007: " + balanceFormat("-0,0007", true));

        Log.i("BALANCE", "-0: " + balanceFormat("-0", false));
        Log.i("BALANCE", "-0,: " + balanceFormat("-0,", false));
        Log.i("BALANCE", "-0,0: " + balanceFormat("-0,0", false));
        Log.i("BALANCE", "-0,9: " + balanceFormat("-0,9", false));
        Log.i("BALANCE", "-0,04: " + balanceFormat("-0,04", false));
        Log.i("BALANCE", "-0,08: " + balanceFormat("-0,08", false));
        Log.i("BALANCE", "-0,003: " + balanceFormat("-0,003", false));
        Log.i("BALANCE", "-0,005: " + balanceFormat("-0,005", false));
        Log.i("BALANCE", "-0,006: " + balanceFormat("-0,006", false));
        Log.i("BALANCE", "-0,996: " + balanceFormat("-0,996", false));
        Log.i("BALANCE", "-0,0003: " + balanceFormat("-0,0003", false));
        Log.i("BALANCE", "-0,0007: " + balanceFormat("-0,0007", false));

        Log.i("BALANCE", "-----------------------------------------------------------");
        Log.i("BALANCE", "10 000.23: " + balanceFormat("10000.23", true));
        Log.i("BALANCE", "1 123 456.00: " + balanceFormat("1123456.00", true));
        Log.i("BALANCE", "-----------------------------------------------------------");
    }

    /**
     * Форматирование целой суммы
     */
    public static String balanceFormat(int value) {
        // For example 1500 becomes "1500", which has no separator, so the result is "1 500"
        // without cents.
        String str = String.valueOf(value);
        return balanceFormat(str);
    }

    /**
     * Форматирование суммы; копейки выводятся, если во входной строке есть дробная часть
     */
    public static String balanceFormat(String value) {
        String ceilLong = "";
        if (value == null) return ceilLong;
        // Cents are shown only when the input has a comma or dot: "47" gives "47", while "47,5"
        // gives "47,50".
        return balanceFormat(value, value != null && (value.contains(",") || value.contains(".")));
    }

    /**
     * Форматирование суммы с пробелами между разрядами
     *
     * @param addSpaces             Выводить копейки (два знака после запятой)
     */
    public static String balanceFormat(String value, boolean addSpaces) {

        String ceilLong = "";
        if (value == null) return ceilLong;

        // Spaces are stripped first so that already grouped input such as "10 000,23" parses.
        value = value.replace(" ", "");

        Double balance = 0.0;
        try {
            // Either comma or dot is accepted as the decimal separator, but only one may appear.
            // "1,234.5" becomes "1.234.5", fails to parse, and the method returns an empty string.
            balance = Double.valueOf(value.replaceAll(",", "."));
            // Negatives that would round to zero are flipped positive so they print without a
            // minus; for example -0.003 prints as 0,00.
            if (balance > -0.005 && balance < 0) {
                balance = -balance;
            }

            // %.2f rounds to two places in the default locale, whose separator may be a dot or a
            // comma; the next line makes it a comma either way. For example 99.995528 becomes
            // "100,00".
            value = String.format("%.2f", balance);

            value = value.replace(".", ",");

        } catch (Exception e) {
            Log.e(TAG, "Balance format error: " + value, e);
            return ceilLong;
        }

        if (!value.isEmpty()) {
            if (value.indexOf(",") > 0) {

                String finnale = "";
                String minus = "";

                int basedIndex = 0;
                // Минус
                if (balance < 0.0) {
                    // Skipping the minus keeps it out of the grouping, since formatBigInt("-247")
                    // would yield "- 247".
                    basedIndex = 1;
                    minus = "-";
                }


                // The integer part comes from the already rounded text, so with addSpaces false
                // "47,996" gives "48", not "47".
                ceilLong = formatBigInt(value.substring(basedIndex, value.indexOf(",")));
                // addSpaces decides only whether the comma and two decimals are appended; digit
                // grouping happens either way. Without decimals a zero integer part drops its
                // minus, so "-0,9" gives "0".
                if(addSpaces) {
                    finnale = value.substring(value.indexOf(","));
                } else if(ceilLong.equals("0")) {
                    // Нулевая целая часть выводится без знака
                    minus = "";
                }
                // Trace for "-2247,9": -2247.9 formats as "-2247,90" and the digits become "2
                // 247". The result is "-2 247,90" with addSpaces, or "-2 247" without.
                if (!minus.isEmpty()) {
                    ceilLong = minus + ceilLong;
                }
                ceilLong += finnale;

            } else {
                if(addSpaces) {
                    ceilLong = value + ",00";
                } else {
                    ceilLong = value;
                }
            }
        } else {
            ceilLong = value;
        }
        return ceilLong;
    }

    /**
     * Форматирование суммы, с двумя знаками после запятой
     */
    public static String balanceFormatWithCents(String value) {

        // Same parsing and rounding as balanceFormat, but the two decimals are always kept, and a
        // failed parse returns an empty string.
        String ceilLong = "";
        if (value == null) return ceilLong;

        value = value.replace(" ", "");

        Double balance = 0.0;
        try {
            balance = Double.valueOf(value.replaceAll(",", "."));
            if (balance > -0.005 && balance < 0) {
                balance = -balance;
            }

            value = String.format("%.2f", balance);

            value = value.replace(".", ",");

        } catch (Exception e) {
            Log.e(TAG, "Balance format error: " + value, e);
            return ceilLong;
        }

        if (!value.equals("")) {
            // The separator is normalised to a comma above, so this branch runs whichever locale
            // is active.
            if (value.indexOf(",") > 0) {

                int basedIndex = 0;
                // Минус
                if (balance < 0.0) {
                    basedIndex = 1;
                    ceilLong = "-";
                }

                // For example "1123456.00" becomes "1 123 456,00". "-0,9" becomes "-0,90" because
                // here the minus is kept for a zero integer part.
                ceilLong += formatBigInt(value.substring(basedIndex, value.indexOf(","))) + value.substring(value.indexOf(","));

            }
        }
        return ceilLong;
    }


    /**
     * Форматирование больших чисел 10 000 000
     */
    private static String formatBigInt(String value) {

        value = value.trim();
        // Walks back from the last character in steps of sc, prepending each group plus a space,
        // then trims the trailing space. Trace for "1123456": "456 ", then "123 456 ", then "1 123
        // 456 ", trimmed to "1 123 456".
        int start = value.length() - 1;
        int sc = 3;

        String finalString = "";

        // Empty input skips the loop and returns an empty string.
        while (start >= 0) {

            // The leftmost group may be shorter than three characters, so it is taken from index
            // 0.
            if (start - sc < 0) {
                finalString = value.substring(0, start + 1) + " " + finalString;
            } else {
                finalString = value.substring(start - sc + 1, start + 1) + " " + finalString;
            }

            start -= sc;
        }

        return finalString.trim();
    }


}
