/*
 * Sends a video message once file processing finishes, using the screen's dispatch type and chat
 * id. It sends the returned file's absolute path, or the original path if the file is null.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.io.File

import kotlin.jvm.internal.Ref

import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.utils.getVideoViewType

class SendVideoFileCallback(
    private val screen: ScreenChatDetailed,
    private val mimeType: Ref.ObjectRef<String>,
    private val path: String,
    private val disposition: MessageDispositionTypeEnum
) : (File?) -> Unit {

    /**
     * mimeType is read from its shared holder at call time, so the latest value set is used.
     */
    override fun invoke(file: File?) {
        screen.viewModel.sendMessage(
            ScreenChatDetailed.dispatchType,
            getVideoViewType(mimeType.element),
            screen.chatId,
            file?.absolutePath ?: path,
            disposition
        )
    }
}
