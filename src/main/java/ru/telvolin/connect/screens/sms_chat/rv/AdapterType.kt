/*
 * A two-value flag separating pinned chats from not-pinned ones.
 */
package ru.telvolin.connect.screens.sms_chat.rv

enum class AdapterType {
    Pinned,
    NotPinned

}
