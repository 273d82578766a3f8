/*
 * Resolves an integer to a message kind by ordinal across seven constants, for example 4 to
 * BOT_MESSAGE; 7 or null returns null, and reordering changes every mapping.
 */
package ru.telvolin.connect.database

enum class MessageTypeEnum {
    MESSAGE,
    FTHTTP,
    GEOPUSH,
    NOTIFY_BECAME_RCS_CAPABLE,
    BOT_MESSAGE,
    BOT_SHARED,
    BOT_RESPONSE;

    companion object {
        fun valueOf(id: Int?): MessageTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }

}
