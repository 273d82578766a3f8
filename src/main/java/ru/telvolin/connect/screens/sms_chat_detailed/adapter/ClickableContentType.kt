/*
 * Kinds of clickable content: phone numbers, links, dates and times.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

enum class ClickableContentType {

    PHONE_NUMBER,
    LINK,
    DATE,
    TIME

}
