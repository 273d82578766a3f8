/*
 * Names swipe menu actions as read, pin and mute pairs, plus delete.
 */
package ru.telvolin.connect.screens.sms_chat.view_holder

enum class SwipeMenuButtons {
    READ, UNREAD, PIN, UNPIN, UNMUTE, MUTE, DELETE
}
