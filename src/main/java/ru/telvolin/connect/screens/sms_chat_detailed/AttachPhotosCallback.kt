/*
 * Handles photos picked in the gallery. A non-empty caption is sent as an RCS outgoing text, and
 * then the photo URIs are passed to the chat screen to be sent as media with RENDER disposition.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.io.models.PhonePhoto
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

internal class AttachPhotosCallback(
    private val screen: ScreenChatDetailed
) : (List<PhonePhoto>, String) -> Unit {

    override fun invoke(photos: List<PhonePhoto>, message: String) {
        // sendMessage is called before the media call, so the caption is issued ahead of the
        // photos; an empty caption skips it.
        if (message.isNotEmpty()) {
            screen.viewModel.sendMessage(
                MessageDispatchTypeEnum.RCS,
                ChatDetailedViewType.OUTCOMING_TEXT,
                screen.chatId,
                message
            )
        }

        // Photos are identified by photoUri here, not by a file path.
        screen.onSendMediaMessageAction(
            photos.map { it.photoUri },
            MessageDispositionTypeEnum.RENDER
        )
    }
}
