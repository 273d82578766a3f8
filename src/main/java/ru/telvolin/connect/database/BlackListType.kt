/*
 * Maps an integer id to a blacklist mode by ordinal: 2 gives BLOCK_ALL, while null, a negative
 * number or 3 gives null.
 */
package ru.telvolin.connect.database

enum class BlackListType {
    BLOCK_CALLS,
    BLOCK_CHAT,
    BLOCK_ALL;

    companion object {
        fun valueOf(id: Int?): BlackListType? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
