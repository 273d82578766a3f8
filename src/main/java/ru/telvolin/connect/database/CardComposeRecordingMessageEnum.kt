/*
 * Maps an integer id to a recording kind by ordinal, so 1 yields AUDIO and null or 3 yields null.
 */
package ru.telvolin.connect.database

enum class CardComposeRecordingMessageEnum {
    TEXT, AUDIO, VIDEO;

    companion object {
        fun valueOf(id: Int?): CardComposeRecordingMessageEnum? {
            for (value in values()) {
                if (id != null && value.ordinal == id) return value;
            }
            return null;
        }
    }


}
