/*
 * Turns a tap on a media message into the action its state calls for. For audio, video, image or
 * file messages, a message still being compressed has its compression cancelled and is deleted,
 * and an upload under 100 percent is stopped and its progress reset. Anything else is downloaded
 * through MessagesViewModel. Download progress flows out through persentObserver and the chat id
 * through onDownloadClickListener, while download errors open a dialog on the UI thread.
 */
package ru.telvolin.connect.ui.customviews.base.chat

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.FrameLayout

import ru.tormevex.utils.task.ITaskCompleteEx
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.ui.dialogs.NotEnoughFreeSpaceDialog
import ru.telvolin.connect.ui.dialogs.RemoteFileDeletedDialog
import ru.telvolin.connect.utils.isAudio
import ru.telvolin.connect.utils.isCompressingMediaFile
import ru.telvolin.connect.utils.isFile
import ru.telvolin.connect.utils.isImage
import ru.telvolin.connect.utils.isNotEnoughFreeSpaceByErrorCode
import ru.telvolin.connect.utils.isRemoteFileDeletedByErrorCode
import ru.telvolin.connect.utils.isVideo
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.videoUtils.video.VideoCompressor

open class DownloadBtn(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Message the button acts on; downloadMessageContent reads it once and does nothing for other
     * message kinds.
     */
    var msgModel : AMessage? = null

    var onDownloadClickListener: ((chatId: String?) -> Unit)? = null
    var persentObserver : ((percent: Float?) -> Unit)? = null


    //***********************************************************************************************
    //функции для взаимодействия с сервером
    //***********************************************************************************************

    fun downloadMessageContent() {
        // Throws if msgModel is null, so callers must assign it first.
        val msgModel = msgModel as AMessage
        val model = MessagesViewModel()

        if(msgModel.isAudio()  || msgModel.isVideo() || msgModel.isImage() || msgModel.isFile()) {

            //видео/фото/файл находяться на отпрвавке
            if(msgModel.isCompressingMediaFile()) {
                VideoCompressor.cancel()
                model.deleteMessage(msgModel.chatId, msgModel.uid)
            } else {
                // останавливаем загрузку
                if(msgModel.uploadProgress != null && msgModel.uploadProgress!! < 100) {
                    // Progress that is set and below 100, such as 42, means an upload is running,
                    // so it is stopped by its content URL; null or 100 falls through to the
                    // download branch.
                    ControllerFileDownloader.stopTaskExecuting(msgModel.mainContentUrl!!)
                    // Resets progress and clears the observer with null 100 ms after stopping the
                    // task.
                    Handler().postDelayed(Runnable {
                        model.resetMessageUploadProgress(msgModel)
                        persentObserver?.invoke(null)
                    }, 100)
                } else {

                    // скачиваем контент сообщения
                    model.downloadMessageContent(
                        msgModel,
                        { chatId ->
                            chatId?.let{
                                // Fires only when the view model reports a non-null chat id.
                                onDownloadClickListener?.invoke(it)
                            }
                        },
                        object : ITaskCompleteEx {
                            override fun error(errorCode: String, errorText: String) {
                                runOnUiThread {
                                    // Only the deleted-remote-file and low-free-space codes show a
                                    // dialog; other codes are ignored.
                                    if(errorCode.isRemoteFileDeletedByErrorCode()){
                                        RemoteFileDeletedDialog(App.getActivity()).show()
                                    } else if(errorCode.isNotEnoughFreeSpaceByErrorCode()){
                                        NotEnoughFreeSpaceDialog(App.getActivity()).show()
                                    }
                                }
                            }
                            override fun complete() {}
                        },
                        { persent->
                            persentObserver?.invoke(persent)
                        }
                    )
                }
            }
        }
    }
}
