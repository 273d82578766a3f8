/*
 * Sends an outgoing video message to the current chat, using the compressed file when one is
 * given.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.io.File

import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

internal class SendCompressedVideoCallback(
    private val screen: ScreenChatDetailed,
    private val path: String
) : (File?) -> Unit {
    override fun invoke(file: File?) {
        // A null file means the original path is sent, and the current static dispatchType decides
        // the transport.
        screen.viewModel.sendMessage(
            ScreenChatDetailed.dispatchType,
            ChatDetailedViewType.OUTCOMING_VIDEO,
            screen.chatId,
            file?.absolutePath
                ?: file?.absolutePath
                ?: path,
            MessageDispositionTypeEnum.RENDER
        )
    }
}
