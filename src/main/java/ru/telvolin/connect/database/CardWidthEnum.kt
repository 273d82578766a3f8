/*
 * Maps an integer to a card width by ordinal; only 0 and 1 resolve, so 2 or null returns null.
 */
package ru.telvolin.connect.database

enum class CardWidthEnum {
    SMALL_WIDTH, MEDIUM_WIDTH;

    companion object {
        fun valueOf(id: Int?): CardWidthEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }

}
