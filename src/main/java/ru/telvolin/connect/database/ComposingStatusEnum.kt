/*
 * Converts an integer to a composing state by ordinal, so 3 gives IDLE and 4 or null gives null.
 */
package ru.telvolin.connect.database

enum class ComposingStatusEnum {
    TEXT, AUDIO, ACTIVE, IDLE;

    companion object {
        fun valueOf(id: Int?): ComposingStatusEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
