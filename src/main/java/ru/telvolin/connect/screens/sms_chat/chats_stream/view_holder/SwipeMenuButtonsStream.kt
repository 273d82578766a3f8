/*
 * Four swipe-menu actions, reported with the row position to the holder's callback.
 */
package ru.telvolin.connect.screens.sms_chat.chats_stream.view_holder

enum class SwipeMenuButtonsStream {
    READ,
    PIN,
    MUTE,
    DELETE
}
