/*
 * Maps an integer to a delivery status category by ordinal, so 2 yields DISPLAY and 3 or null
 * yields null.
 */
package ru.telvolin.connect.database

enum class RcsDeliveryStatusTypeEnum {
    DELIVERY, PROCESSING, DISPLAY;

    companion object {
        fun valueOf(id: Int?): RcsDeliveryStatusTypeEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
