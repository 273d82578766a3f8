/*
 * Maps an integer to a read state by ordinal: 2 yields READ, 3 yields UNREAD, and 5, negatives or
 * null yield null.
 */
package ru.telvolin.connect.database

enum class MessageStatusReadEnum {
    UNDEFINED,
    INVISIBLE,
    READ,
    UNREAD,
    WELCOME;

    companion object {
        fun valueOf(id: Int?): MessageStatusReadEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }
}
