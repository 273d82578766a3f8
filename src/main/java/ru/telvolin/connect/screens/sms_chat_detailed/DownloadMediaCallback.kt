/*
 * Callback for a media download tied to one message in the chat screen. Success redraws that
 * message's row after a short delay. Failure shows a dialog chosen from the error code.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import ru.tormevex.utils.task.ITaskCompleteEx
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.ui.dialogs.NotEnoughFreeSpaceDialog
import ru.telvolin.connect.ui.dialogs.RemoteFileDeletedDialog
import ru.telvolin.connect.utils.isNotEnoughFreeSpaceByErrorCode
import ru.telvolin.connect.utils.isRemoteFileDeletedByErrorCode

class DownloadMediaCallback(
    private val detailed: ScreenChatDetailed,
    private val message: AMessage
) : ITaskCompleteEx {
    override fun complete() {
        // The position is looked up by message id when completion arrives; notifyItemChanged then
        // runs on the main handler 200 ms later.
        val pos: Int = detailed.chatAdapter.findMessagePositionById(message.messageId)
        detailed.mainHandler
            .postDelayed({ detailed.chatAdapter.notifyItemChanged(pos) }, 200)
    }

    override fun error(errorCode: String?, errorText: String?) {
        // runOnUiThread runs the dialog code on the UI thread. If both checks match, the
        // remote-deleted dialog wins; a code that matches neither shows nothing.
        detailed.runOnUiThread {
            if (errorCode.isRemoteFileDeletedByErrorCode()) {
                RemoteFileDeletedDialog(detailed.activity).show()
            } else if (errorCode.isNotEnoughFreeSpaceByErrorCode()) {
                NotEnoughFreeSpaceDialog(
                    detailed.activity
                )
                    .show()
            }
        }
    }
}
