/*
 * Converts an integer to an RCS delivery status by ordinal: 3 gives FAILED, while 7 or null gives
 * null.
 */
package ru.telvolin.connect.database

enum class RcsDeliveryStatusEnum {
    PROCESSED, DELIVERED, DISPLAYED, FAILED, FORBIDDEN, STORED, ERROR;

    companion object {
        fun valueOf(id: Int?): RcsDeliveryStatusEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
