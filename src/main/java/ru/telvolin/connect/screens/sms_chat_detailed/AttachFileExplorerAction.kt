/*
 * Opens the file explorer screen so that files picked there come back into this chat.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.telvolin.connect.screens.file_explorer.ScreenFileExplorer

internal class AttachFileExplorerAction(
    private val screen: ScreenChatDetailed,
) : () -> Unit {

    override fun invoke() {
        screen.showScreen(
            ScreenFileExplorer().also {
                // The file callback is set inside also, before showScreen receives the explorer
                // screen.
                it.setFileBackCallback(AttachFilesCallback(screen))
            }
        )
    }
}
