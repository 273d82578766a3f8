/*
 * Lists the row view types for the chat list adapter.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat.adapter

enum class ChatViewTypeStream {
    DEFAULT
}
