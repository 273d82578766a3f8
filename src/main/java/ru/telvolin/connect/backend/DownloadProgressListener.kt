/*
 * Forwards download progress to an optional callback and records it in
 * ControllerFileDownloader.downloadProgress, both on the UI thread.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.telvolin.connect.logic.controllers.ControllerFileDownloader
import ru.telvolin.connect.utils.runOnUiThread

/**
 * Implements (Float) -> Unit so it can go wherever a plain progress lambda is expected.
 */
internal class DownloadProgressListener(private val progressCallback: ITaskResult<Float>?) : (Float) -> Unit {

    override fun invoke(progressValue: Float) {
        runOnUiThread {
            progressCallback?.result(progressValue)
            ControllerFileDownloader.downloadProgress = progressValue
        }
    }
}
