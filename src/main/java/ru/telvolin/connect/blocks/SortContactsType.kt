/*
 * Contact sort options, each with a title string resource.
 */
package ru.telvolin.connect.blocks

import ru.telvolin.connect.R

enum class SortContactsType(val titleRes: Int) {
	BY_NAME(R.string.sort_by_name),
	BY_SURNAME(R.string.sort_by_surname),
	BY_CALLS(R.string.sort_by_calls);

	companion object {
		/**
		 * Throws NoSuchElementException when no value has that ordinal.
		 */
		fun fromInt(ordinal: Int) = values().first { it.ordinal == ordinal }
	}
}
