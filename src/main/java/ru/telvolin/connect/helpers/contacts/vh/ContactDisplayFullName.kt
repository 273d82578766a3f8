/*
 * Builds a contact's display name from the first name, middle name and surname, in that order,
 * skipping null or blank parts and joining the rest with single spaces. Without a search string it
 * can bold chosen parts; with one, the base class highlights matches in the joined name.
 */
package ru.telvolin.connect.helpers.contacts.vh

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import ru.telvolin.connect.extensions.applyTextStyle

class ContactDisplayFullName(
    val firstName: String?,
    val surname: String?,
    val middleName: String?
) : ContactDisplayName(createFullName(firstName, surname, middleName)) {

    companion object {
        /**
         * Parameters arrive as first, surname, middle but are joined as first, middle, surname:
         * ("Ivan", "Petrov", "Ivanovich") gives "Ivan Ivanovich Petrov".
         */
        fun createFullName(
            firstName: String?,
            surname: String?,
            middleName: String?
        ): String {
            val fullName = StringBuilder()

            firstName?.takeIf { it.isNotBlank() }?.let {
                fullName.append(it)
            }
            middleName?.takeIf { it.isNotBlank() }?.let {
                if (!fullName.isBlank()) fullName.append(" ")
                fullName.append(it)
            }
            surname?.takeIf { it.isNotBlank() }?.let {
                if (!fullName.isBlank()) fullName.append(" ")
                fullName.append(it)
            }

            return fullName.toString()
        }
    }

    var highlightFirstName = false

    var highlightSurname = false

    var highlightMiddleName = false

    override fun format(context: Context): CharSequence {
        // Null and empty search strings both take this path and honour the bold flags; any other
        // value goes to the base class, which ignores those flags.
        if (highlightString.isNullOrEmpty()) {
            val result = SpannableStringBuilder()
            firstName?.takeIf { it.isNotBlank() }?.let {
                result.append(if (highlightFirstName) it.applyTextStyle(typeface = Typeface.BOLD) else it)
            }
            middleName?.takeIf { it.isNotBlank() }?.let {
                if (!result.isBlank()) result.append(" ")
                result.append(if (highlightMiddleName) it.applyTextStyle(typeface = Typeface.BOLD) else it)
            }
            surname?.takeIf { it.isNotBlank() }?.let {
                if (!result.isBlank()) result.append(" ")
                result.append(if (highlightSurname) it.applyTextStyle(typeface = Typeface.BOLD) else it)
            }
            return result
        }

        return super.format(context)
    }
}
