/*
 * Holds one sender's mutable composing state toward a destination as independent typing, recording
 * and idle flags.
 */
package ru.telvolin.connect.helpers.chats.models.composing

import ru.telvolin.connect.database.ChatComposingDestinationEnum

data class ComposingModel(
    var from: String,
    var destination: ChatComposingDestinationEnum,
    var isTyping: Boolean,
    var isRecording: Boolean,
    var isIdle: Boolean
)
