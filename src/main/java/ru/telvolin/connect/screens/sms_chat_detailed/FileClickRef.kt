/*
 * Forwards an adapter position to ScreenChatDetailed.onFileClickListener as an (Int) -> Unit
 * function.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а нажатия на файл
 */

internal class FileClickRef(private val receiver: ScreenChatDetailed) : Function1<Int, Unit> {
    override operator fun invoke(position: Int) = receiver.onFileClickListener(position)
}
