/*
 * Two card fill states, with an ordinal-to-constant lookup that falls back to WHITE for any
 * unknown number.
 */
package ru.telvolin.connect.ui.customviews.cardview

enum class MTSCardViewBackgroundState {
    WHITE,
    GREY;

    companion object {
        fun valueOf(value: Int): MTSCardViewBackgroundState {
            return when (value) {
                WHITE.ordinal -> WHITE
                GREY.ordinal -> GREY
                else -> WHITE
            }
        }
    }
}
