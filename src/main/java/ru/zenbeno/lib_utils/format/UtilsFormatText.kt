package ru.zenbeno.lib_utils.format

object UtilsFormatText {


    /**
     * Declension of a Russian word after the number (Russian only!)
     *
     * @param number  number
     * @param suffix suffixes ['QQQ', 'QQQ-a', 'QQQ-ov']
     * @return the suffix substituted in the word after the number
     */
    fun wordDeclension(number: Int, suffix: Array<String>): String {
        val absNumber = Math.abs(number)
        val cases = arrayOf(2, 0, 1, 1, 1, 2)
        val num = absNumber % 100
        // Numbers ending in 11–19 take suffix[2]. Otherwise the last digit decides: 1 takes
        // suffix[0], 2–4 take suffix[1], and 0 or 5–9 take suffix[2]. So 21 gives suffix[0], 112
        // gives suffix[2] and 3 gives suffix[1].
        val multiplier = if (num in 8..19) 2 else cases[Math.min(num % 10, 5)]
        return suffix[multiplier]
    }

    fun upcaseFirstChar(str: String): String {
        val chars = StringBuilder(str)
        // str must be non-empty, because index 0 is read unconditionally.
        chars.setCharAt(0, chars[0].uppercaseChar())
        return chars.toString()
    }

    fun formatBigInt(value: String): String {
        var result = ""

        // подготовка строки (trim), значение рассматривается только целое
        val valueDigit = value.trim()
        val len = valueDigit.length
        // вырезаем по 3 символа и вставляем пробел
        var xOptBtm = len - 1

        // цикл справа налево
        while (xOptBtm >= 0) {
            // Groups of three are cut from the right, so "1234567" gives "1 234 567". Characters
            // are not checked, so a sign is grouped like a digit.
            var xOpt = xOptBtm - 3
            if (xOpt < 0) {
                // добавляем все оставшиеся символы и выходим из цикла
                result = valueDigit.substring(0, xOptBtm + 1) + " " + result
                break
            }

            result = valueDigit.substring(xOpt + 1, xOptBtm + 1) + " " + result
            xOptBtm = xOpt
        }

        return result.trim()
    }

}
