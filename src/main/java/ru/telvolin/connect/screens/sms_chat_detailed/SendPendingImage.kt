/*
 * Sends a pending image message: the file is compressed first if needed, then sent with the
 * pending model's content type, chat and disposition.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

/**
 * Отложенное изображение: suspend-компрессия при необходимости, затем
 * отправка сжатого файла (или исходного, если сжатия не было).
 */
internal suspend fun sendPendingImage(
    screen: ScreenChatDetailed,
    messageToSendModelPending: MessageToSendModel
) {
    // This suspends until compression ends; a null result means no new file, and the original
    // content path is sent instead.
    val newFileTemp = screen.compressMediaIfNeededSuspend(
        messageToSendModelPending.content, ChatDetailedViewType.OUTCOMING_IMAGE
    )
    // The message is sent only after the compression call has returned.
    screen.viewModel.sendMessage(
        ScreenChatDetailed.dispatchType, messageToSendModelPending.contentType,
        messageToSendModelPending.chatId,
        newFileTemp?.absolutePath ?: messageToSendModelPending.content,
        messageToSendModelPending.disposition
    )
}
