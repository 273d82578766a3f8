/*
 * Maps an integer to a content kind by ordinal: 5 gives IMAGE, and 11 or null gives null;
 * inserting a constant shifts every later id.
 */
package ru.telvolin.connect.database

enum class MessageContentTypeEnum {
    TEXT,
    PLAIN,
    VOICE,
    AUDIO,
    VIDEO,
    IMAGE,
    CONTACT,
    GEO,
    FILE,
    APPLICATION,
    COMPRESSING_MEDIA;

    companion object {
        fun valueOf(id: Int?): MessageContentTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }
}
