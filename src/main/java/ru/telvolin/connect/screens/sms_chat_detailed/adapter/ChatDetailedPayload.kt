/*
 * Partial-update markers naming which part of a chat message changed.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

enum class ChatDetailedPayload {
    BUTTON,
    CHECKBOX,
    UPLOAD_PROGRESS,
    COMPRESS_PROGRESS,
    BUTTON_WAVEFORM
}
