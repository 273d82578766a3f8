/*
 * Receives the photos and caption confirmed on the photo preview screen. A non-empty caption is
 * sent as an RCS outgoing text, and then the media paths are sent with RENDER disposition.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

internal class SendPhotoPreviewCallback(
    private val screen: ScreenChatDetailed
) : (List<ChatMedia>, String) -> Unit {

    override fun invoke(photos: List<ChatMedia>, message: String) {
        if (message.isNotEmpty()) {
            screen.viewModel.sendMessage(
                MessageDispatchTypeEnum.RCS,
                ChatDetailedViewType.OUTCOMING_TEXT,
                screen.chatId,
                message
            )
        }

        // Every item in the list is sent by its ChatMedia.path, whether or not it is still
        // checked.
        screen.onSendMediaMessageAction(photos.map { it.path }, MessageDispositionTypeEnum.RENDER)
    }
}
