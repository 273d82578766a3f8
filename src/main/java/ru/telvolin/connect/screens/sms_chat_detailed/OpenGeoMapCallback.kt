package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.map.entity.PositionOnMap

/**
 * Callback для отправки выбранной на карте геолокации в текущий чат.
 */
internal class OpenGeoMapCallback(private val screen: ScreenChatDetailed) :
    Function2<PositionOnMap?, String?, Unit> {
    override fun invoke(position: PositionOnMap?, address: String?) {
        // A null position sends nothing. The address is passed on even when null.
        if (position != null) {
            screen.viewModel.sendGeoMessage(screen.chatId, position, address, false)
        }
    }
}
