/*
 * Two modes for the detailed chat list: normal and multi-select.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

enum class ChatDetailedMode {
    DEFAULT,
    MULTI_SELECT
}
