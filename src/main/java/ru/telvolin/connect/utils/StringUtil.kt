package ru.telvolin.connect.utils

fun String.isNumeric(): Boolean {
	return try {
		this.toDouble()
		true
	} catch (e: NumberFormatException) {
		false
	} catch (e: NullPointerException) {
		false
	}
}

fun concatString(vararg parts: Any, divider: String = ""): String {
	val builder = StringBuilder()
	for (i in parts.indices) {
		builder.append(parts[i].toString())
		// The divider goes only between parts, so "a", "b" with "-" gives "a-b".
		if (i != parts.size - 1)
			builder.append(divider)
	}
	return builder.toString()
}
