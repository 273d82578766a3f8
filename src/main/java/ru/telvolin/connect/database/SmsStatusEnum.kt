/*
 * Resolves an integer to an SMS status by ordinal over ten constants: 5 gives DELIVERED, 9 gives
 * HOLD, and 10 or null gives null.
 */
package ru.telvolin.connect.database

enum class SmsStatusEnum {
    UNDEFINED,
    SENDING,
    SEND_ACCEPT,
    SENT,
    NOT_SENT,
    DELIVERED,
    NOT_DELIVERED,
    INCOMING_SAVE,
    INVISIBLE,
    HOLD;


    companion object {
        fun valueOf(id: Int?): SmsStatusEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
