/*
 * Converts an integer to a link view mode by ordinal, so 2 yields TALL and 5 or null yields null.
 */
package ru.telvolin.connect.database

enum class CardUrlViewModeEnum {
    FULL, HALF, TALL;

    companion object {
        fun valueOf(id: Int?): CardUrlViewModeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }


}
