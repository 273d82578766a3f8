/*
 * Maps an integer to a member's entry state by ordinal: 2 gives LEAVED, while 3 or null gives
 * null.
 */
package ru.telvolin.connect.database

enum class GroupChatEntryTypeEnum {
    INVITED, MEMBER, LEAVED;

    companion object {
        fun valueOf(id: Int?): GroupChatEntryTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }

}
