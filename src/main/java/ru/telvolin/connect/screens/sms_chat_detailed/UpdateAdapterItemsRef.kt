/*
 * Passes a position to ScreenChatDetailed.updateAdapterItems, wrapped as an (Int) -> Unit function
 * value.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а обновления адаптера
 */
internal class UpdateAdapterItemsRef(private val receiver: ScreenChatDetailed) : Function1<Int, Unit> {
    override operator fun invoke(pos: Int) = receiver.updateAdapterItems(pos)
}
