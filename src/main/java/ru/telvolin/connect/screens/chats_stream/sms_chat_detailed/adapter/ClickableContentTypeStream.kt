/*
 * Names the kind of tapped content passed with its string to the adapter's click callback.
 */
package ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.adapter

enum class ClickableContentTypeStream {
    PHONE_NUMBER, LINK
}
