/*
 * Resolves an integer to a dispatch channel by ordinal, 0 for SMS and 1 for RCS; other ids or null
 * return null.
 */
package ru.telvolin.connect.database

enum class MessageDispatchTypeEnum {
    SMS,
    RCS;

    companion object {
        fun valueOf(id: Int?): MessageDispatchTypeEnum? {
            for (value in values()) {
                if (id != null &&value.ordinal==id) return value;
            }
            return null;
        }
    }
}
