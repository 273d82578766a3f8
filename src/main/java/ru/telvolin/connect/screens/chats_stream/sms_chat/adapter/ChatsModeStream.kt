package ru.telvolin.connect.screens.chats_stream.sms_chat.adapter

/**
 * Modes of the Chats Screen
 */
enum class ChatsModeStream {
    /** Default mode */
    DEFAULT,
    /** Selecting multiple Chats */
    MULTI_SELECT
}
