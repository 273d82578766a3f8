package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а нажатия на кнпку запуска видеофайла
 */
internal class PlayVideoClickRef(private val receiver: ScreenChatDetailed) : Function1<Int, Unit> {
    /**
     * Passes the Int argument unchanged to the screen's video play handler.
     */
    override operator fun invoke(position: Int) = receiver.onPlayVideoClickListener(position)
}
