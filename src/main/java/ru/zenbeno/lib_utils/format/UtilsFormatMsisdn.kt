/*
 * Normalises and formats phone numbers against a table of code-prefix masks, which holds only the
 * Russian code "7" with an 11-placeholder mask. The clearFormatting overloads strip everything but
 * digits, '+', '*' and '#', and can drop or add the plus. getMask picks a mask by leading code,
 * and isFullNumber compares the digit count with the mask's placeholder count. format fills the
 * placeholders with digits, and formatRusMsisdn prepares, formats and adjusts Russian numbers
 * around it.
 */
package ru.zenbeno.lib_utils.format

import android.text.TextUtils

object UtilsFormatMsisdn {

    private val TAG: String = UtilsFormatMsisdn::class.java.simpleName

    private const val RUS_CODE: String = "7"
    private const val UA_CODE: String = "38"
    private const val RUS_CODE_LOCAL: String = "8"

    /**
     * Each X takes one digit in order; there are 11, the length of a full number including the
     * leading 7.
     */
    private const val RUS_MASK: String = "X (XXX) XXX-XX-XX"
    private const val MASK_ITEM: String = "X"

    /**
     * Keyed by country-code prefix; filled only in its initializer.
     */
    private val masks = object : HashMap<String, String>() {
        init {
            put(RUS_CODE, RUS_MASK)
        }
    }

    /** is ussd "*[0-9]#  */
    fun isUssd(number: String): Boolean {
        // A leading '*' or '#' and a trailing '#' are both required, so "*100#" and even "#" match
        // while "*100" does not.
        return (number.startsWith("*") || number.startsWith("#")) && number.endsWith("#")
    }

    fun clearFormatting(msisdn: String?): String {
        return if (msisdn != null) {
            // "+7 (912) 345-67-89" becomes "+79123456789"; null yields an empty string.
            msisdn.replace("[^\\+\\*#0-9]".toRegex(), "")
        } else {
            ""
        }
    }

    fun clearFormatting(msisdn: String, removePlus: Boolean): String {
        var clearedMsisdn = clearFormatting(msisdn)
        if (removePlus) {
            // Removes the first plus wherever it stands, not only a leading one.
            clearedMsisdn = clearedMsisdn.replaceFirst("\\+".toRegex(), "")
        }
        return clearedMsisdn
    }

    fun clearFormatting(msisdn: String, removePlus: Boolean, plusForFullNumber: Boolean): String {
        var clearedMsisdn = clearFormatting(msisdn, removePlus)
        // A plus is added only at full mask length, so "79123456789" becomes "+79123456789" while
        // "7912" stays as is; with plusForFullNumber false a leading plus is dropped.
        if (plusForFullNumber && !clearedMsisdn.startsWith("+") && isFullNumber(clearedMsisdn, null)) {
            clearedMsisdn = "+$clearedMsisdn"
        } else if (!plusForFullNumber && clearedMsisdn.startsWith("+")) {
            clearedMsisdn = clearedMsisdn.substring(1)
        }
        return clearedMsisdn
    }

    fun clearFormattingAndRemoveCountryCode(msisdn: String,
                                            onlyFullNumber: Boolean,
                                            removePlus: Boolean): String {
        val intialPhone = clearFormatting(msisdn, true)
        var phone = intialPhone
        if (!TextUtils.isEmpty(phone)) {
            if (onlyFullNumber) {
                val postfix = getMask(phone)
                if (postfix != null && isFullNumber(phone, postfix)) {
                    // The mask's first space follows its one-character code, so divPosition is 1
                    // and the leading 7 is cut: "+7 (912) 345-67-89" gives "9123456789".
                    val divPosition = postfix.indexOf(' ')
                    if (divPosition <= phone.length) {
                        return phone.substring(divPosition)
                    }
                }
            } else {
                // A number starting with a known code loses it whatever its length; unmatched
                // input falls through and is returned cleared.
                for (code in masks.keys) {
                    if (phone.startsWith(code)) {
                        return phone.replaceFirst(code.toRegex(), "")
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(phone) && removePlus && phone.startsWith("+")) {
            phone = phone.substring(1)
        }
        return phone
    }

    /** формат полного номера  */
    fun formatFullMsisdn(msisdn: String): String {
        return format(msisdn, true)
    }

    /** форматирование некорректного номера телефона для 7 (RUS)  */
    fun formatRusMsisdn(msisdn: String, countryCode: Boolean, plus: Boolean): String {
        var msisdn = msisdn

        // Only numbers without a plus get a leading 8 turned into 7.
        if (!msisdn.startsWith("+")) msisdn = replaceLocalCode(msisdn)

        // добавлние кода страны 7 - если у номера нет + или 7 впереди
        if (!msisdn.startsWith("+") && !msisdn.startsWith(RUS_CODE)) {
            // "9123456789" becomes "79123456789". An eleven-digit input starting with 8 already
            // had the 8 replaced by 7 above.
            msisdn = RUS_CODE + msisdn
        }

        // полный формат номера
        var formatMsisdn = formatFullMsisdn(msisdn)

        // formatMsisdn is masked only if the number was full; otherwise it is the input after the
        // 7 was added.
        if (countryCode) {
            if (plus && !formatMsisdn.startsWith("+")) {
                formatMsisdn = "+$formatMsisdn"
            } else if (!plus && formatMsisdn.startsWith("+")) {
                formatMsisdn = formatMsisdn.substring(1)
            }
        } else {
            if (formatMsisdn.startsWith("+")) {
                formatMsisdn = formatMsisdn.substring(1)
            }
            if (formatMsisdn.startsWith(RUS_CODE)) {
                formatMsisdn = formatMsisdn.substring(1)
            }
        }
        // Trimming drops the space left once the 7 is cut: "89123456789" without country code ends
        // as "(912) 345-67-89".
        return formatMsisdn.trim { it <= ' ' }
    }

    /** формат частичного номера  */
    fun formatPartMsisdn(msisdn: String): String {
        return format(msisdn, false)
    }

    private fun format(msisdn: String, full: Boolean): String {
        // USSD codes come back exactly as given.
        if (!isFormatting(msisdn)) {
            return msisdn
        }

        val formatMsisdn = clearFormatting(msisdn, true)

        if (TextUtils.isEmpty(formatMsisdn)) {
            return msisdn
        }

        // Input with no known code comes back unchanged, as does input longer than the mask or,
        // when full is required, of any other length.
        var mask = getMask(formatMsisdn) ?: return msisdn

        // проверка на длинну номера
        if (formatMsisdn.length > getMaskLength(mask)) {
            return msisdn
        }

        // проверка на полный номер
        if (full && !isFullNumber(formatMsisdn, mask)) {
            return msisdn
        }

        // замена знако mask - значениями номера
        for (item in formatMsisdn) {
            // Each character fills the next X in turn; the break stops once none remain.
            mask = mask.replaceFirst(MASK_ITEM.toRegex(), item.toString())
            // менше нету знаков mask
            if (!mask.contains(MASK_ITEM)) {
                break
            }
        }

        // очистка остатка знаков mask - и пробелов
        if (mask.contains(MASK_ITEM)) {
            // A partial number leaves unfilled X's, so the mask is cut after its last digit:
            // "7912" gives "7 (912" and then "+7 (912".
            var i: Int = mask.length - 1
            while (i >= 0) {
                if (!Character.isDigit(mask[i])) {
                    i--
                } else {
                    break
                }
            }
            if (i >= 0) {
                mask = mask.substring(0, i + 1)
            }
        }
        // The result always gets a leading plus, since the plus was removed while clearing.
        if (!mask.startsWith("+")) {
            mask = "+$mask"
        }
        return mask
    }

    private fun isFormatting(msisdn: String): Boolean {
        // ussd не форматируем  */#
        return !isUssd(msisdn)
    }

    private fun replaceLocalCode(cleanedMsisdn: String): String {
        var phone =
            if (cleanedMsisdn.startsWith("+")) cleanedMsisdn.substring(
                1,
                cleanedMsisdn.length
            ) else cleanedMsisdn

        // если 8 123 123-12-12 - то заменяем 8 на 7
        val replace = phone.startsWith(RUS_CODE_LOCAL) && isFullNumber(phone, RUS_MASK)

        // не заменяем если = 8 38 (Украина)
        if (replace && !phone.startsWith(UA_CODE)) {
            // Only an 11-digit number starting with 8 changes: "89123456789" becomes
            // "79123456789".
            phone = phone.replaceFirst(RUS_CODE_LOCAL.toRegex(), RUS_CODE)
        }

        if (cleanedMsisdn.startsWith("+")) {
            phone = "+$phone"
        }

        return phone
    }

    fun isFullNumber(cleanedMsisdn: String, maskMsisdn: String?): Boolean {
        var phone =
            if (cleanedMsisdn.startsWith("+")) cleanedMsisdn
                .substring(1, cleanedMsisdn.length)
            else cleanedMsisdn

        var mask = maskMsisdn
        if (mask == null) {
            mask = getMask(cleanedMsisdn)
        }
        // Only a leading plus is ignored, so callers pass cleared input; no matching code gives
        // false.
        return mask != null && phone.length == getMaskLength(mask)
    }

    private fun getMask(cleanedMsisdn: String): String? {
        val phone = if (cleanedMsisdn.startsWith("+"))
            cleanedMsisdn.substring(1, cleanedMsisdn.length)
        else cleanedMsisdn

        var mask: String? = null
        // The first code that prefixes the number wins.
        for ((code, value) in masks) {
            // есть вполне вероятный случай, когда набрали 70000000 или 7222222
            // например если маска +2(1 2) 22-2222 то попадет в нее с маской кода +2(1 ...
            if (phone.length >= code.length && phone.startsWith(code)) {
                mask = value
                break
            }
        }
        return mask
    }

    private fun getMaskLength(mask: String): Int {
        // Deletes every non-X character, so the Russian mask yields 11.
        return mask.replace(("[^$MASK_ITEM]").toRegex(), "").length
    }

    fun replaceStartCodeNumberDigit(msisdn: String): String {
        var number = msisdn

        val minLength = 11
        // No cleaning happens here: only a raw 11-character string starting with 8 becomes 7 plus
        // the rest.
        if (number.length == minLength) {
            if (number.startsWith(RUS_CODE_LOCAL)) {
                number = number.substring(1, number.length)// rusNumber
                number = RUS_CODE + number
            }
        }
        return number
    }
}
