/*
 * Resolves an integer to a media height by ordinal, for example 1 to MEDIUM_HEIGHT; reordering the
 * constants changes this mapping.
 */
package ru.telvolin.connect.database

enum class CardMediaHeightEnum {
    SHORT_HEIGHT, MEDIUM_HEIGHT, TALL_HEIGHT;

    companion object {
        fun valueOf(id: Int?): CardMediaHeightEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }
}
