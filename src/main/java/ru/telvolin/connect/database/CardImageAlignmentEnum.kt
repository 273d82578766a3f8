/*
 * Converts an integer to an image side by ordinal; only 0 and 1 match, and every other id or null
 * gives null.
 */
package ru.telvolin.connect.database

enum class CardImageAlignmentEnum {
    LEFT,
    RIGHT;

    companion object {
        fun valueOf(id: Int?): CardImageAlignmentEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
