/*
 * Resolves an integer to a chat kind by ordinal, for example 2 to CHATBOT; ids outside 0 to 3, or
 * null, return null.
 */
package ru.telvolin.connect.database

enum class GroupChatTypeEnum {
    ONE_TO_ONE,
    GROUP_CHAT,
    CHATBOT,
    GROUP_MAILING;

    companion object {
        fun valueOf(id: Int?): GroupChatTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
