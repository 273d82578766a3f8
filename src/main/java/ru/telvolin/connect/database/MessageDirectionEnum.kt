/*
 * Maps an integer to a message direction by ordinal: 0 is INCOMING, 1 is OUTGOING, and any other
 * id or null yields null.
 */
package ru.telvolin.connect.database

enum class MessageDirectionEnum {
    INCOMING, OUTGOING;

    companion object {
        fun valueOf(id: Int?): MessageDirectionEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
