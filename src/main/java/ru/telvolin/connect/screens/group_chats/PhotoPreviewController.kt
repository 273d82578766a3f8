/*
 * Runs photo actions for a chat photo preview on background threads, using the screen's shared
 * MessagesViewModel for downloads and message lookups. Remote URLs are first downloaded through
 * the view model, and local files are copied into app media storage or Downloads. Forwarding
 * rebuilds the message as an ImageMessageModel and opens the forward dialog on the UI thread.
 * Deletion removes the stored media and then the message records.
 */
package ru.telvolin.connect.screens.group_chats

import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import java.io.File
import kotlin.concurrent.thread
import ru.tormevex.navigation.AScreen
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.models.message.ImageMessageModel
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController
import ru.telvolin.connect.utils.lazyUnsychronized
import ru.telvolin.connect.utils.runOnUiThread

class PhotoPreviewController(screen: AScreen) {
    /**
     * Resolved on first use; the screen must be a Fragment or the cast throws, and the view model
     * is scoped to that fragment.
     */
    val viewModel by lazyUnsychronized { ViewModelProviders.of(screen as Fragment).get(MessagesViewModel::class.java) }

    fun savePhoto(photoPath: String, callback: (String?) -> Unit) {
        thread {
            if (URLUtil.isValidUrl(photoPath)) {
                // A download error and a failed download both reach the callback as null, so
                // callers get a path or null.
                viewModel.downloadFile(photoPath, object : ITaskResultEx<String?> {
                    override fun result(pResult: String?) {
                        callback(pResult)
                    }

                    override fun error(pCode: String?, pMsg: String?) {
                        callback(null)
                    }
                })
            } else {
                val file = File(photoPath)
                if (file.exists() && file.canRead()) {
                    // The copy keeps the source file name and the format read from its path; the
                    // callback gets the copy's path, or null if the copy fails.
                    UtilFile.copy(file, HelperMediaContent.createNewMediaFile(file.name, HelperMediaContent.getFormatFileFrom(file.path))) { callback(it?.path) }
                }
            }
        }
    }

    fun saveToGallery(photoPath: String, callback: (String?) -> Unit) {
        thread {
            if (URLUtil.isValidUrl(photoPath)) {
                viewModel.downloadFile(photoPath, object : ITaskResultEx<String?> {
                    override fun result(pResult: String?) {
                        // A downloaded file is passed back into this method, so it goes through
                        // the local branch, where it is copied to Downloads and registered.
                        if (pResult != null) saveToGallery(pResult, callback) else callback(null)
                    }

                    override fun error(pCode: String?, pMsg: String?) {
                        callback(null)
                    }
                })
            } else {
                val file = File(photoPath)
                if (file.exists() && file.canRead()) {
                    val downloadFile = HelperMediaContent.createFileInDownloads(file.name, HelperMediaContent.getFormatFileFrom(file.path))
                    UtilFile.copy(file, downloadFile) {
                        if (it != null) {
                            // The file is added to the gallery only after the copy succeeds, so it
                            // is never registered with partial content.
                            UtilFile.registerPhotoToGallety(App.getActivity(), Uri.fromFile(downloadFile))
                            callback(it.path)
                        } else {
                            callback(null)
                        }
                    }
                } else {
                    callback(null)
                }
            }
        }
    }

    fun forvardPhoto(forvardDispatchTypeEnum: MessageDispatchTypeEnum, messageID: Long, callback: () -> Unit) {
        thread {
            val message = viewModel.getMessageByMessageId(messageID)
            // Only these six fields are copied from the stored message into the new model that is
            // forwarded.
            val msgToTransmit = ImageMessageModel().apply {
                chatId = message.chatId
                messageId = message.messageId
                content = message.content
                disposition = message.disposition
                thumbnail = message.thumbnail
                timestamp = message.timestamp
            }
            // The dialog must open on the UI thread, and the callback runs after the dialog has
            // been opened.
            runOnUiThread {
                HelperChat.openForvardMessageDialog(viewModel, forvardDispatchTypeEnum, arrayListOf(msgToTransmit), true)
                callback()
            }
        }
    }

    fun deletePhotoForPath(messageID: Long, callback: () -> Unit) {
        thread {
            val memoryController = SettingsMemoryController(App.getContext())
            val idList = listOf(messageID)

            // File paths are read before the messages are deleted, since they are found by message
            // ID.
            val pathList = memoryController.getChatMedia(idList)
            memoryController.deleteMediaFromStorage(pathList)

            memoryController.deleteChatMessages(idList)

            // The callback runs on this worker thread and is not posted to the UI thread.
            callback()
        }
    }
}
