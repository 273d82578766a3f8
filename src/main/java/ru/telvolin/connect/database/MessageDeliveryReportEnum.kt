/*
 * Converts an integer to a delivery report choice by ordinal, so 3 is BOTH and 4 or null is null.
 */
package ru.telvolin.connect.database

enum class MessageDeliveryReportEnum {
    NONE,
    POSITIVE,
    NEGATIVE,
    BOTH;

    companion object {
        fun valueOf(id: Int?): MessageDeliveryReportEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }
}
