package ru.telvolin.connect.screens.chats_stream.sms_chat.rv

/**
 * Variants of the selected Buttons in the Chat Items in the RecycleView
 */
enum class ButtonSelectedState {
    /** Read */
    LEFT,
    /** Pin, Mute and Delete */
    RIGHT,
    /** None of the Buttons is selected */
    NONE
}
