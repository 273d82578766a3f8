/*
 * Handles the Retrofit response of a file download and reports the outcome to an ITaskResultEx.
 * onResponse first turns the body away when storage is short or the server answers 410. Otherwise
 * it writes the body to disk on a new thread, and on a failed write it retries the same call
 * through this very callback until tryCounter passes 5. Every finishing path removes fileUrl from
 * ControllerFileDownloader's queue, and results for the caller are posted through runOnUiThread.
 */
package ru.telvolin.connect.backend

import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.backend.http.HttpCodesEnum
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.utils.DeviceMemoryUtil
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.writeResponseBodyToDisk

/**
 * tryCounter is an IntRef rather than an Int so the count carries over when this same instance is
 * enqueued again for a retry.
 */
internal class DownloadFileCallback(private val callback: ITaskResultEx<String>,
                                    private val isThumbnail: Boolean,
                                    private val tryCounter: Ref.IntRef,
                                    private val fileUrl: String) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The body is closed before returning because nothing will read it; contentLength() is
        // passed as it is, so a missing body hands the check a null.
        if (DeviceMemoryUtil.isNotEnoughStorageSpaceToDownloadFile(response.body()?.contentLength())) {
            response.body()?.close()
            runOnUiThread {
                ControllerFileDownloader.removeTaskFromQuery(fileUrl)
                UtilsLog.e(ApiV2::class.java.simpleName, "onResponse(): Not enough space to save the file")
                callback.error(HttpCodesEnum.OUT_OF_FREE_SPACE_ERROR_CODE.toString(), "Storage out of space")
            }
            return
        }
        // A 410 status is final: there is no retry, and the status code as a string becomes the
        // error code.
        if (response.code() == 410) {
            runOnUiThread {
                ControllerFileDownloader.removeTaskFromQuery(fileUrl)
                UtilsLog.e(ApiV2::class.java.simpleName, "File deleted")
                callback.error(response.code().toString(), "Download file deleted\n")
            }
            return
        }
        // Disk writing runs on a fresh thread so onResponse returns at once; results go back
        // through runOnUiThread.
        thread {
            val filepath = writeResponseBodyToDisk(response, isThumbnail)
            if (filepath != null) {
                runOnUiThread {
                    ControllerFileDownloader.removeTaskFromQuery(fileUrl)
                    callback.result(filepath)
                    UtilsLog.e(ApiV2::class.java.simpleName, "onResponse(): The file was successfully downloaded and written to disk: $filepath")
                }
            } else {
                // The counter grows only on write failures; with the check below, a counter
                // starting at 0 gives up on the sixth failure (6 > 5).
                tryCounter.element++
                UtilsLog.e(ApiV2::class.java.simpleName, "ERROR: onResponse(): writeResponseBodyToDisk fail, attempt ${tryCounter.element} of 5")
                // A canceled call is reported here as error(null, null), whereas onFailure only
                // logs a cancellation.
                if (tryCounter.element > 5 || call.isCanceled) {
                    runOnUiThread {
                        ControllerFileDownloader.removeTaskFromQuery(fileUrl)
                        callback.error(null, null)
                        UtilsLog.d(ApiV2::class.java.simpleName, "ERROR: onResponse(): An error occurred during file downloading.")
                    }
                } else {
                    // Repeat the request after a pause, handled again by this callback
                    Thread.sleep(5000)
                    // clone() is needed because a Retrofit Call can run only once; passing this
                    // keeps the same tryCounter, and the 5 s sleep blocks only the worker thread.
                    call.clone().enqueue(this@DownloadFileCallback)
                }
            }
        }
    }

    /**
     * The queue entry is removed at once on the calling thread; a canceled call gets no
     * callback.error, so the ITaskResultEx hears nothing in that case.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        ControllerFileDownloader.removeTaskFromQuery(fileUrl)
        if (call.isCanceled) {
            UtilsLog.d(ApiV2::class.java.simpleName, "onFailure(): Cancelling file downloading task")
        } else {
            runOnUiThread {
                callback.error(null, t.localizedMessage)
                UtilsLog.d(ApiV2::class.java.simpleName, "ERROR: onFailure(): An error occurred during file downloading. Response error: ${t.localizedMessage}")
            }
        }
    }
}
