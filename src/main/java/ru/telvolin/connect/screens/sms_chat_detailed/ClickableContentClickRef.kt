/*
 * Turns ScreenChatDetailed into a three-argument callback for clickable message content: the
 * content string, its ClickableContentType and its ClickableContentDuration.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType

/**
 * Подключение слушателя нажатий на элементы сообщения, которые должны быть кликабельными
 */
internal class ClickableContentClickRef(private val receiver: ScreenChatDetailed) : Function3<String, ClickableContentType, ClickableContentDuration, Unit> {
    /**
     * All three values reach onClickableContentClick unchanged and in the same order.
     */
    override operator fun invoke(content: String, type: ClickableContentType, duration: ClickableContentDuration) = receiver.onClickableContentClick(content, type, duration)
}
