/*
 * Short or long duration tag for clickable content in a message.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

enum class ClickableContentDuration {

    SHORT,
    LONG

}
