/*
 * Posts upload progress to the optional callback on the UI thread; unlike the download listener,
 * it updates no shared progress field.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.telvolin.connect.utils.runOnUiThread

internal class UploadProgressListener(private val progressCallback: ITaskResult<Float>?) : (Float) -> Unit {

    override fun invoke(progressValue: Float) {
        runOnUiThread {
            progressCallback?.result(progressValue)
        }
    }
}
