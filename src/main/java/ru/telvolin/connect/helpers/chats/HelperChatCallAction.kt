package ru.telvolin.connect.helpers.chats

import ru.tormevex.navigation.AScreen
import ru.telvolin.connect.engine.Engine

/**
 * Вспомогательный класс для осуществления звонка
 * [ru.telvolin.connect.helpers.chats.HelperChat.call]
 *
 * @param screen    текущий экран
 * @param phone     телефон для звонка
 */
private class HelperChatCallAction(
    private val screen: AScreen,
    private val phone: String
) : () -> Unit {

    /**
     * A null activity is passed on as null instead of failing at this point.
     */
    override fun invoke() {
        // Переход на экран исходящего звонка
        Engine.openScreenCallOutgoing(screen.activity, phone)
    }
}
