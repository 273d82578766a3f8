/*
 * Three states: the left button selected, the right one, or neither.
 */
package ru.telvolin.connect.screens.sms_chat.rv

enum class ButtonSelectedState {
    LEFT,
    RIGHT,
    NONE
}
