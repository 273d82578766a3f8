/*
 * Lists the two display modes that the chat adapter passes to each row bind.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter

enum class ChatDetailedModeStream {
    DEFAULT, MULTI_SELECT
}
