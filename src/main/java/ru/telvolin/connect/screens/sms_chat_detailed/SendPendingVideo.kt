/*
 * Sends a pending video message once compression has run, always as an outgoing video with the
 * RENDER disposition.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

/**
 * Отложенное видео: компрессия при необходимости, затем отправка сжатого
 * файла (или исходного, если сжатия не было).
 */
internal suspend fun sendPendingVideo(
    screen: ScreenChatDetailed,
    messageToSendModelPending: MessageToSendModel
) {
    // The send happens inside the completion callback; a null file there falls back to the
    // original content path.
    screen.compressMediaIfNeeded(
        messageToSendModelPending.content, ChatDetailedViewType.OUTCOMING_VIDEO,
        MessageDispositionTypeEnum.RENDER
    )
    { newFile ->
        screen.viewModel.sendMessage(
            ScreenChatDetailed.dispatchType, ChatDetailedViewType.OUTCOMING_VIDEO,
            screen.chatId,
            newFile?.absolutePath
                ?: messageToSendModelPending.content,
            MessageDispositionTypeEnum.RENDER
        )
    }
}
