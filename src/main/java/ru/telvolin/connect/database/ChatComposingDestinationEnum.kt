/*
 * Resolves an integer to a composing target by ordinal: 0 is P2P, 1 is GROUP, and any other id or
 * null is null.
 */
package ru.telvolin.connect.database

enum class ChatComposingDestinationEnum {
    P2P, GROUP;

    companion object {
        fun valueOf(id: Int?): ChatComposingDestinationEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
