/*
 * Row kinds for the chats list; the adapter uses the ordinal as its view type id.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

enum class ChatViewType {
    DEFAULT
}
