/*
 * Turns an integer into an orientation by ordinal: 0 is HORIZONTAL, 1 is VERTICAL, and other ids
 * or null give null.
 */
package ru.telvolin.connect.database

enum class CardOrientationEnum {
    HORIZONTAL, VERTICAL;

    companion object {
        fun valueOf(id: Int?): CardOrientationEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
