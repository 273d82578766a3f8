/*
 * Names the horizontal swipe directions: right, left or none.
 */
package ru.telvolin.connect.screens.sms_chat.rv

enum class SwipeTypes {
    Right,
    Left,
    None
}
