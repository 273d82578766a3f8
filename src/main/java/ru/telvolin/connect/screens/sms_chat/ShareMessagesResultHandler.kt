/*
 * Receives the outcome of a task that writes content from a shared Uri to a file, and turns it
 * into outgoing message models appended to the caller's messagesList rather than returned. On
 * success the view type is derived from the Uri. Contacts become one message per vCard written out
 * from the file, and any other known type becomes one message pointing at the file. An unknown
 * type discards the file and queues an undefined-content placeholder, and a failed write queues a
 * placeholder too.
 */
package ru.telvolin.connect.screens.sms_chat

import android.net.Uri

import java.io.File

import ru.tormevex.utils.task.ITaskResultEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.getContactDataFromVCard
import ru.telvolin.connect.utils.getMessageViewTypeFromUri
import ru.telvolin.connect.utils.getMessageWithUndefinedContent
import ru.telvolin.connect.utils.writeVCardsFromFileToStorage

class ShareMessagesResultHandler(
    val uri: Uri,
    val chat: ChatModel?,
    val screenChat: ScreenChat,
    val messagesList: ArrayList<MessageToSendModel>,
) : ITaskResultEx<String> {
    override fun result(filePath: String?) {
        val viewtype = getMessageViewTypeFromUri(uri)
        if (viewtype != null) {
            UtilsLog.e(ScreenChat::class.java.simpleName, "sendShareMessages write to storage success, " +
                "viewtype for ${filePath} = $viewtype")
            if (viewtype == ChatDetailedViewType.OUTCOMING_CONTACT) {
                // Falls back to the application context when the screen has none.
                val context = screenChat.context ?: App.getContext()
                val fileList = writeVCardsFromFileToStorage(context, filePath)
                // Each vCard path returned becomes its own contact message carrying the parsed
                // contact data; the chat id is -1 when no chat is given.
                fileList.forEach { path ->
                    val contactModel = MessageToSendModel(chat?.id ?: -1, viewtype,
                        File(path).absolutePath, MessageDispositionTypeEnum.RENDER, contentUri = uri)
                    contactModel.contactData = getContactDataFromVCard(File(path))
                    messagesList.add(contactModel)
                }
            }
            val transferModel = MessageToSendModel(
                chat?.id ?: -1,
                viewtype,
                File(filePath ?: "").absolutePath,
                MessageDispositionTypeEnum.RENDER,
                contentUri = uri)
            // Contacts are queued only through the per-vCard messages above, so the model for the
            // whole file is added just for other view types.
            if (viewtype != ChatDetailedViewType.OUTCOMING_CONTACT)
                messagesList.add(transferModel)
        } else {
            // Without a view type the written file is removed before a placeholder is queued; a
            // null path still yields a placeholder with an empty path.
            if (filePath != null && File(filePath).exists()) {
                File(filePath).delete()
            }
            messagesList.add(getMessageWithUndefinedContent(filePath ?: ""))
            UtilsLog.e(ScreenChat::class.java.simpleName,
                "ERROR: sendShareMessages can't get viewtype for ${filePath}")
        }
    }

    override fun error(code: String?, message: String?) {
        // A failed write queues a placeholder with default content instead of a real message.
        messagesList.add(getMessageWithUndefinedContent())
        UtilsLog.e(ScreenChat::class.java.simpleName,
            "ERROR: sendShareMessages can't writeUriContentToStorage ${message}")
    }
}
