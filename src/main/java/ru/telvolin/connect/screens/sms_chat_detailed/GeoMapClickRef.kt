/*
 * Forwards an item position to ScreenChatDetailed.onGeoMapClickListener through an (Int) -> Unit
 * function value.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

/**
 * Подключение listener'а нажатия на карту
 */
internal class GeoMapClickRef(private val receiver: ScreenChatDetailed) : Function1<Int, Unit> {
    override operator fun invoke(position: Int) = receiver.onGeoMapClickListener(position)
}
