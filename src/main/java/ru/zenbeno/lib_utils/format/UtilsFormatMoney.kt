/*
 * Formats money amounts, given as text or integers, into a grouped integer part with a comma
 * decimal separator and optional two-digit cents, and extracts the cents from an amount string.
 * Input is stripped of spaces, parsed as a double with either separator, and rounded to two places
 * with String.format. The result is split at the comma so that the integer part goes through
 * UtilsFormatText.formatBigInt. Parse failures are logged and yield an empty string.
 */
package ru.zenbeno.lib_utils.format

import ru.zenbeno.lib_utils.logs.UtilsLog

object UtilsFormatMoney {
	private val TAG = UtilsFormatMoney::class.java.simpleName

	fun balanceFormat(balance: Int): String {
		// An integer's text has no separator, so cents are never included.
		return balanceFormat(balance.toString())
	}

	fun balanceFormat(balance: String?): String {
		// Cents are kept only when the text has a separator: "1500" gives no cents, while "1500.5"
		// gives them.
		return balanceFormat(balance, balance?.contains(",") == true || balance?.contains(".") == true)
	}

	fun balanceFormat(balance: String?, includeCents: Boolean): String {
		if (balance == null) {
			return ""
		}

		var normalisedBalance = balance.replace(" ", "")
		var normalisedDouble = 0.0
		try {
			normalisedDouble = normalisedBalance.replace(",".toRegex(), ".").toDouble()
			// Values between -0.005 and 0 would print as "-0,00"; flipping the sign prints them as
			// "0,00".
			if (normalisedDouble > -0.005 && normalisedDouble < 0) {
				normalisedDouble *= -1
			}
			// Rounds to two places: "1234.567" becomes "1234,57".
			normalisedBalance = String.format("%.2f", normalisedDouble)
			normalisedBalance = normalisedBalance.replace(".", ",")
		} catch (e: Exception) {
			UtilsLog.e(TAG, "Balance format error: $normalisedBalance", e)
			return ""
		}

		if (normalisedBalance.isEmpty()) {
			return normalisedBalance
		}

		// Если это дробное число
		if (normalisedBalance.indexOf(",") > 0) {

			val isNegative = normalisedDouble < 0
			var minus = if (isNegative) "-" else ""
			// A leading minus sign is skipped so that only digits are grouped; it is put back
			// through minus.
			val sBeforeDot = normalisedBalance.substring(if (isNegative) 1 else 0, normalisedBalance.indexOf(","))
			val formattedBeforeDot = UtilsFormatText.formatBigInt(sBeforeDot)
			// With cents, "-1234,50" becomes "-", the grouped "1234" and ",50". Without cents,
			// -0.4 gives "-0,40", then "0", and the sign is dropped.
			val sAfterDot: String = if (includeCents) {
				normalisedBalance.substring(normalisedBalance.indexOf(","))
			} else {
				// Без копеек ноль выводится без знака
				if (formattedBeforeDot == "0") minus = ""
				""
			}

			return minus + formattedBeforeDot + sAfterDot
		}

		// Reached when the formatted text has no comma after its first character.
		return if (includeCents) {
			normalisedBalance + ",00"
		} else normalisedBalance

	}

	/**
	 * Same pipeline as balanceFormat with cents, except that text without a comma after its first
	 * character yields "" instead of gaining ",00".
	 */
	fun balanceFormatWithCents(balance: String?): String {
		if (balance == null) {
			return ""
		}

		var normalisedBalance = balance.replace(" ", "")
		var normalisedDouble = 0.0
		try {
			normalisedDouble = normalisedBalance.replace(",".toRegex(), ".").toDouble()
			if (normalisedDouble > -0.005 && normalisedDouble < 0) {
				normalisedDouble *= -1
			}
			normalisedBalance = String.format("%.2f", normalisedDouble)
			normalisedBalance = normalisedBalance.replace(".", ",")
		} catch (e: Exception) {
			UtilsLog.e(TAG, "Balance format error: $normalisedBalance", e)
			return ""
		}

		if (normalisedBalance != "") {

			// Если это дробное число
			if (normalisedBalance.indexOf(",") > 0) {

				val isNegative = normalisedDouble < 0
				val minus = if (isNegative) "-" else ""
				val sBeforeDot = normalisedBalance.substring(if (isNegative) 1 else 0, normalisedBalance.indexOf(","))
				val formattedBeforeDot = UtilsFormatText.formatBigInt(sBeforeDot)
				val sAfterDot = normalisedBalance.substring(normalisedBalance.indexOf(","))

				return minus + formattedBeforeDot + sAfterDot
			}

		}

		return ""
	}

	/**
	 * Получение копеек из строкового представления балаанса
	 * @param balance строка, содержащая праобразное число
	 * @param withSeparator возвращать ли разделитель (в виде ",")
	 * @return копейки, е дробной части (в случае, если её нет, то заполняет нулями)
	 */
	fun getCents(balance: String, withSeparator: Boolean): String {
		// A comma takes priority over a dot; a dot is chosen even when neither is present.
		val separator = if (balance.contains(",")) "," else "."

		// Takes the text from the last separator onward: "12,5" gives ",5", and "12" gives "".
		var cents = if (balance.contains(separator)) balance.substring(balance.lastIndexOf(separator)) else ""

		// Drops the leading separator that the substring kept.
		cents = cents.replaceFirst(separator.toRegex(), "")

		when {
			cents.isEmpty() -> cents += "00"
			cents.length == 1 -> cents += "0"
			// Extra digits are cut, not rounded: "12,345" gives "34", "12,5" gives "50", and "12"
			// gives "00".
			cents.length > 2 -> cents = cents.substring(0, 2)
		}

		// The separator returned is always a comma, whatever the input used.
		return if (withSeparator) "," + cents else cents

	}
}
