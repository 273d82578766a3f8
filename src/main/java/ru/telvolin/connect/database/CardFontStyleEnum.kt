/*
 * Resolves an integer to a font style by ordinal: 0 is BOLD, 2 is UNDERLINE, and any other id or
 * null returns null.
 */
package ru.telvolin.connect.database

enum class CardFontStyleEnum {
    BOLD, ITALICS,UNDERLINE;

    companion object {
        fun valueOf(id: Int?): CardFontStyleEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }
}
