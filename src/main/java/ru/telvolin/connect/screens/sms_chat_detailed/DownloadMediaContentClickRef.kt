package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а нажатия на клик подгрузки медиаконетнта
 */
internal class DownloadMediaContentClickRef(private val receiver: ScreenChatDetailed) : Function1<Int, Unit> {
    /**
     * Passes the Int argument unchanged to the screen's download handler.
     */
    override operator fun invoke(position: Int) = receiver.onDownloadMediaContentClick(position)
}
