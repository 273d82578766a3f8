/*
 * Turns an integer into a disposition by ordinal, so 0 gives RENDER, 1 gives ATTACHMENT, and
 * anything else or null gives null.
 */
package ru.telvolin.connect.database

enum class MessageDispositionTypeEnum {
    RENDER, ATTACHMENT;

    companion object {
        fun valueOf(id: Int?): MessageDispositionTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
