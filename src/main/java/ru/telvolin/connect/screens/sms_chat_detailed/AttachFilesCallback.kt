/*
 * Handles files returned from the file explorer. A non-empty caption goes out as an RCS outgoing
 * text message, and then the file paths are handed to the chat screen as ATTACHMENT media.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

internal class AttachFilesCallback(
    private val screen: ScreenChatDetailed,
) : (List<EntityFileInformation>, String) -> Unit {

    override fun invoke(files: List<EntityFileInformation>, message: String) {
        // An empty caption sends no text message, but the attachment call still runs, even when
        // the file list is empty.
        if (message.isNotEmpty()) {
            // The trailing true is an extra argument that the photo callbacks do not pass.
            screen.viewModel.sendMessage(
                MessageDispatchTypeEnum.RCS,
                ChatDetailedViewType.OUTCOMING_TEXT,
                screen.chatId,
                message,
                true
            )
        }

        screen.onSendMediaMessageAction(
            files.map { it.path },
            MessageDispositionTypeEnum.ATTACHMENT
        )
    }
}
