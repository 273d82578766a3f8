/*
 * Cleans, converts and masks phone numbers held as strings, with digit masks for the country
 * prefixes 7 and 375. The cleaning, masking and chat-id methods first pass through
 * clearFormatting. It keeps only digits, '+', '*' and '#', and turns an 11-digit number starting
 * with 7 or 8 into +7 form. The masking and code-removal methods then take a mask from the shared
 * masks map by prefix and compare the digit count with the number of X slots. A string that starts
 * with '*' or '#' and ends with '#' is treated as a USSD code, and clearFormatting and the mask
 * formatter leave it unconverted. All state is static and is only read after class initialisation.
 */
package ru.tormevex.utils.format;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ru.tormevex.utils.logger.Log;

public class UtilFormatMsisdn {

    /**
     * Country code forms used by the conversions: with a plus, bare, and the local prefix 8 that
     * an 11-digit number may carry instead of 7.
     */
    public static final String RUS_CODE_FULL = "+7";
    public static final String RUS_CODE = "7";
    public static final String RUS_CODE_LOCAL = "8";

    private static final String TAG = "UtilFormatMsisdn";

    /**
     * Eleven X slots: one for the country code and ten for the rest of the number.
     */
    private static String RUS_MASK = "X (XXX) XXX-XX-XX";
    /**
     * Matched by exact string equality in isEmergencyNumber, so " 112" or "+112" do not count.
     */
    private static List<String> blockedNumber = Arrays.asList(new String[]{"112", "101", "102", "103", "104", "911"});
    /**
     * Placeholder for one digit; it is also used as a regex in replaceFirst and inside a character
     * class in getMaskLength, so it must stay a character with no special regex meaning.
     */
    private static String MASK_ITEM = "X";
    /**
     * Maps a country prefix without '+' to its mask. getMask returns the first key that starts the
     * number and HashMap order is unspecified, so no key may be a prefix of another ('7' and '375'
     * are not).
     */
    private static Map<String, String> masks = new HashMap<String, String>() {
        {
            put(RUS_CODE, RUS_MASK);

            put("375", "XXX (XX) XXX-XX-XX");

        }
    };

    /**
     * Checks the raw string, so a space before '*' or after '#' makes it not USSD; "*100#" and
     * "#31#" qualify.
     */
    public static boolean isUssd(final String number) {
        return (
                (number.startsWith("*") || number.startsWith("#"))
                        &&
                        number.endsWith("#")
        );
    }

    /**
     * Looser than isUssd: a '*' or '#' anywhere counts, e.g. "12*3".
     */
    public static boolean isLikeUssd(final String number) {
        return (
                number.contains("*") ||
                        number.contains("#")
        );
    }

    public static boolean isEmergencyNumber(final String phoneNumber) {
        if (blockedNumber.contains(phoneNumber)) {
            return true;
        }

        return false;
    }

    /**
     * Only the length is checked, so "abc" or "+12" also count as short.
     */
    public static boolean isShortNumber(final String str) {

        if (str.length() == 3) {
            return true;
        }
        return false;
    }

    /**
     * The USSD check runs on the raw input. For other input an 11-digit result starting with 7 or
     * 8 becomes +7: " 8 (912) 345-67-89" -> "89123456789" -> "+79123456789". "* 110 #" only loses
     * its spaces and becomes "*110#".
     */
    public static String clearFormatting(final String number) {
        final String clear = number.replaceAll("[^\\+\\*#0-9]", "");
        if (TextUtils.isEmpty(clear))
            return clear;
        boolean isFormatting = isFormatting(number);
        if (isFormatting)
            return formatToRusFullCodeMsisdn(clear);
        return clear;
    }

    /**
     * Only a 12-character string is touched, the length of +7 plus ten digits; String.replace
     * swaps every literal "+7", e.g. ("+79123456789", "8") -> "89123456789".
     */
    public static String replaceFullCodeBy(final String msisdn, final String replace) {
        if (msisdn.length() == 12) return msisdn.replace(RUS_CODE_FULL, replace);
        return msisdn;
    }

    /**
     * Toggles the leading 7 and 8 of an 11-character string; replaceFirst hits index 0 because
     * startsWith already matched there, so "79123456789" <-> "89123456789".
     */
    public static String switchShortLocalCode(final String msisdn) {
        if (msisdn.length() == 11) {
            if (msisdn.startsWith(RUS_CODE)) {
                return msisdn.replaceFirst(RUS_CODE, RUS_CODE_LOCAL);
            } else if (msisdn.startsWith(RUS_CODE_LOCAL)) {
                return msisdn.replaceFirst(RUS_CODE_LOCAL, RUS_CODE);
            }
        }
        return msisdn;
    }

    /**
     * Runs the full cleanup, including the +7 conversion, and then optionally drops the first '+':
     * "8 912 345 67 89" with true gives "79123456789".
     */
    public static String clearFormatting(final String number, final boolean removeFullCodePrefix) {
        final String clear = clearFormatting(number);
        return removeFullCodePrefix ? clear.replaceFirst("\\+", "") : clear;
    }

    /**
     * With addNumberPlus, a '+' is added only when the digit count equals the mask's slot count,
     * e.g. "375291234567" (12 digits, 12 slots) -> "+375291234567". A prefix with no mask never
     * gets one. Without the flag, any leading '+' is dropped.
     */
    public static String clearFormatting(final String number, final boolean removeFullCodePrefix, final boolean addNumberPlus) {
        String clear = clearFormatting(number, removeFullCodePrefix);
        if (addNumberPlus && !clear.startsWith("+")) {
            boolean isFullNumber = isFullNumber(clear, null);
            if (isFullNumber) {
                clear = "+" + clear;
            }
        } else if (!addNumberPlus && clear.startsWith("+")) clear = clear.substring(1);
        return clear;
    }

    /**
     * clearFormatting(number, true) has already removed the first '+', so removeFullCodePrefix
     * only matters in the last step. With findFormatting, only a full-length number loses its
     * code, by the mask's country-code width: "+7 912 345-67-89" -> "79123456789" -> "9123456789".
     * A partial number falls through unchanged. Without findFormatting, any number starting with a
     * mask key loses that key, whatever its length.
     */
    public static String clearFormattingAndRemoveCountryCode(final String number, final boolean findFormatting, final boolean removeFullCodePrefix) {
        String clear = clearFormatting(number, true);
        if (TextUtils.isEmpty(clear))
            return clear;
        if (findFormatting) {
            String mask = getMask(clear);
            if (mask != null && isFullNumber(clear, mask)) {
                // код страны в маске отделён первым пробелом
                final int indexOfDeleteDigits = mask.indexOf(' ');
                if (indexOfDeleteDigits <= clear.length()) {
                    return clear.substring(indexOfDeleteDigits);
                }
            }
        } else {
            for (String key : masks.keySet()) {
                if (clear.startsWith(key)) {
                    // replaceFirst removes the key at index 0 because startsWith matched there,
                    // e.g. "3752912" -> "2912".
                    return clear.replaceFirst(key, "");
                }
            }
        }
        if (!TextUtils.isEmpty(clear) && removeFullCodePrefix) {
            if (clear.startsWith("+"))
                return clear.substring(1);
        }
        return clear;
    }

    /**
     * Форматирование полного номера по маске, неполный номер возвращается без изменений
     */
    public static String formatFullMsisdn(final String number) {
        return format(number, true);
    }

    /**
     * Форматирование номера по маске, в том числе неполного
     */
    public static String formatPartMsisdn(final String number) {
        return format(number, false);
    }


    /**
     * Приведение номера к виду без '+' для идентификатора чата, номер с буквами возвращается без очистки
     */
    public static String formatMsisdnForChatId(final String number) {
        // An exact 11-character 7... or 8... string is converted to +7 here; otherwise
        // clearFormatting does it after stripping. So "8 912 345 67 89" and "+7 (912) 345-67-89"
        // both give "79123456789".
        final String localMsisdn = replaceRusShortCode(number);
        final String fullMsisdn = replaceRusLocalCode(localMsisdn);
        // Only Latin letters count; a string whose only letters are non-Latin is still cleaned,
        // and cleaning strips those letters.
        final boolean isLabell = Pattern.matches(".*[a-zA-Z]+.*", fullMsisdn);
        if (!isLabell)
            return clearFormatting(fullMsisdn, true);
        return fullMsisdn;
    }


    /**
     * Замена кода 7 или 8 на +7 для 11-значного номера
     */
    public static String formatToRusFullCodeMsisdn(final String number) {
        // Only an exact 11-character string starting with 7 or 8 changes; one with spaces or a '+'
        // passes through, which is why clearFormatting calls this after stripping.
        final String localMsisdn = replaceRusShortCode(number);
        return replaceRusLocalCode(localMsisdn);
    }

    // если номер не удаётся отформатировать, возвращается исходная строка
    private static String format(String number, boolean fullForm) {
        final boolean isFormatingNeed = isFormatting(number);
        if (!isFormatingNeed)
            return number;

        // Digits after any +7 conversion and with the first '+' removed: "89123456789" becomes
        // "79123456789", but " 8 9 1 2 " stays "8912" because it is not 11 digits long.
        String numberWithoutPrefix = clearFormatting(number, true);
        if (TextUtils.isEmpty(numberWithoutPrefix))
            return number;

        // A null mask means no known prefix, e.g. "8912" or "37", and the input is returned
        // untouched.
        final String mask = getMask(numberWithoutPrefix);
        String modifyNumber = null;
        if (mask != null) {
            // More digits than X slots cannot fit the mask, e.g. 12 digits after a 7.
            if (numberWithoutPrefix.length() > getMaskLength(mask))
                return number;
            boolean isFull = isFullNumber(numberWithoutPrefix, mask);
            // formatPartMsisdn masks any length; formatFullMsisdn masks only a full number and
            // otherwise returns the input.
            if (!fullForm || isFull) {
                modifyNumber = mask;
                // Each character replaces the leftmost remaining X, so "7123" gives "7 (123)
                // XXX-XX-XX". The loop stops once no X is left.
                for (char character : numberWithoutPrefix.toCharArray()) {
                    modifyNumber = modifyNumber.replaceFirst(MASK_ITEM, "" + character);
                    if (!modifyNumber.contains(MASK_ITEM))
                        break;
                }

                // For a partial number, everything after the last digit is cut so no slots or
                // dangling separators remain: "7 (123) XXX-XX-XX" -> "7 (123" -> "+7 (123". A full
                // number gives "+7 (912) 345-67-89".
                if (modifyNumber.contains(MASK_ITEM)) {
                    int deletedIndex = -1;
                    for (int i = modifyNumber.length() - 1; i >= 0; --i) {
                        if (Character.isDigit(modifyNumber.charAt(i))) {
                            deletedIndex = i;
                            break;
                        }
                    }
                    if (deletedIndex >= 0)
                        modifyNumber = modifyNumber.substring(0, deletedIndex + 1);
                }
                // The masks hold no '+', so one is added in front; with the 375 mask, "375" alone
                // gives "+375".
                if (!modifyNumber.startsWith("+"))
                    modifyNumber = "+" + modifyNumber;
            } else {
                modifyNumber = number;
            }
            return modifyNumber;
        }
        return number;
    }

    private static boolean isFormatting(final String number) {
        return !isUssd(number);
    }

    private static String replaceRusShortCode(final String msisdn) {
        if (msisdn.startsWith(RUS_CODE) && msisdn.length() == 11) {
            return msisdn.replaceFirst(RUS_CODE, RUS_CODE_FULL);
        }
        return msisdn;
    }

    /**
     * Runs after replaceRusShortCode, whose 12-character output never matches here; "89123456789"
     * -> "+79123456789".
     */
    private static String replaceRusLocalCode(final String msisdn) {
        if (msisdn.startsWith(RUS_CODE_LOCAL) && msisdn.length() == 11) {
            return msisdn.replaceFirst(RUS_CODE_LOCAL, RUS_CODE_FULL);
        }
        return msisdn;
    }

    /**
     * A leading '+' is ignored, and a null mask is looked up from the prefix. A number with no
     * mask is never full. Full means exactly as many digits as X slots: 11 for prefix 7 and 12 for
     * 375.
     */
    private static boolean isFullNumber(String number, String mask) {
        boolean fullLenghtMsisdn = false;
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        if (mask == null) {
            mask = getMask(number);
        }
        if (mask != null) {
            int length = getMaskLength(mask);
            if (number.length() == length)
                fullLenghtMsisdn = true;
        }
        return fullLenghtMsisdn;
    }

    /**
     * Returns null when no prefix matches.
     */
    private static String getMask(String number) {
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        for (Map.Entry<String, String> iterator : masks.entrySet()) {
            String regionCode = iterator.getKey();
            String mask = iterator.getValue();
            if (number.length() >= regionCode.length() && number.startsWith(regionCode)) {
                return mask;
            }
        }
        return null;
    }

    /**
     * Counts X slots by deleting every other character: "X (XXX) XXX-XX-XX" gives 11, "XXX (XX)
     * XXX-XX-XX" gives 12.
     */
    private static int getMaskLength(String mask) {
        return mask.replaceAll("[^" + MASK_ITEM + "]", "").length();
    }


    /**
     * Logs the clear, partial and full forms of each sample, with and without a leading '+'. The
     * samples cover growing 7 and 375 numbers, a USSD code, a three-digit number and short
     * fragments.
     */
    public static void test() {
        final List<String> testFormat = new ArrayList<String>() {
            {
                add("");
                add(" 7 ");
                add(" 8  ");
                add(" 7 1 ");
                add(" 7 1 2 ");
                add(" 7 1 2 3 ");
                add(" 7 1 2 3 4 ");
                add(" 7 1 2 3 4 5 ");
                add(" 7 1 2 3 4 5 6 ");
                add(" 7 1 2 3 4 5 6 7 ");
                add(" 7 1 2 3 4 5 6 7 8 ");
                add(" 7 1 2 3 4 5 6 7 8 9 ");
                add(" 7 1 2 3 4 5 6 7 8 9 0 ");
                add(" 8 1 2 3 4 5 6 7 8 9 0 ");
                add(" 7 1 2 3 4 5 6 7 8 9 0  1");

                add(" 3 ");
                add(" 3 7 ");
                add(" 3 7 5 ");
                add(" 3 7 5 1 ");
                add(" 3 7 5 1 2 ");
                add(" 3 7 5 1 2 3 ");
                add(" 3 7 5 1 2 3 4 ");
                add(" 3 7 5 1 2 3 4 5 ");
                add(" 3 7 5 1 2 3 4 5 6 ");
                add(" 3 7 5 1 2 3 4 5 6 7 ");
                add(" 3 7 5 1 2 3 4 5 6 7 8 ");
                add(" 3 7 5 1 2 3 4 5 6 7 8 9 ");
                add(" 3 7 5 1 2 3 4 5 6 7 8 9 0 1");


                add("* 110 #");
                add(" 111");
                add("0848 ");
                add("74 74");

            }
        };
        Log.i(TAG, "--------------------- START FORMATTING TEST ---------------------");
        for (String test : testFormat) {
            String openPlusTest = "+" + test;
            Log.i(TAG, "number: " + test + "; clear: " + clearFormatting(test) + "; formatPart: " + formatPartMsisdn(test) + "; formatFull: " + formatFullMsisdn(test));
            Log.i(TAG, "number: " + openPlusTest + "; clear: " + clearFormatting(openPlusTest) + "; formatPart: " + formatPartMsisdn(openPlusTest) + "; formatFull: " + formatFullMsisdn(openPlusTest));
        }
        Log.i(TAG, "--------------------- FINISH FORMATTING TEST --------------------");
    }
}
