/*
 * Display modes of the chats list; changing the adapter's mode clears its selection.
 */
package ru.telvolin.connect.screens.sms_chat.adapter

enum class ChatsMode {
    DEFAULT,
    MULTI_SELECT
}
