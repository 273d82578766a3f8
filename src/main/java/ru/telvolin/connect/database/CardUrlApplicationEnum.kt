/*
 * Maps an integer to how a card link opens, by ordinal: 1 gives WEBVIEW, and out-of-range or null
 * ids return null.
 */
package ru.telvolin.connect.database

enum class CardUrlApplicationEnum {
    BROWER, WEBVIEW;
    companion object {
        fun valueOf(id: Int?): CardUrlApplicationEnum? {
            for (value in values()) {
                if (id != null && value.ordinal==id) return value;
            }
            return null;
        }
    }

}
