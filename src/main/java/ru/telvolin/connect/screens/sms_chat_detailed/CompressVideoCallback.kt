/*
 * Completion callback for video compression: it deletes the chat message named by messageUid, then
 * gives the callback the compressed file on success or the original file otherwise.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.io.File

internal class CompressVideoCallback(
    private val screen: ScreenChatDetailed,
    private val messageUid: String,
    private val callback: (File?) -> Unit,
    private val outputFile: File,
    private val filePath: String
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        screen.viewModel.deleteMessage(screen.chatId, messageUid)
        callback.invoke(if (result) outputFile else File(filePath))
    }
}
