/*
 * Singleton coroutine scope that compresses a video file and reports success through a callback.
 * start launches on the main dispatcher, checks the source and output with canConvert, then runs
 * the conversion on the IO dispatcher and switches back to main before invoking the callback. All
 * jobs are children of one SupervisorJob, so cancel stops running work while the scope stays
 * usable for later calls.
 */
package ru.telvolin.connect.utils.videoUtils.video

import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.helpers.HelperMediaContent

/*
* Класс для сжатия видео
*/
object VideoCompressor : CoroutineScope {

    private var parentJob: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    private val exceptionHandler = CoroutineExceptionHandler { context, e ->
        UtilsLog.d(
            VideoCompressor::class.java.simpleName,
            "Exception in coroutine: $context, e: ${e.localizedMessage}"
        )
        e.printStackTrace()
    }

    /**
     * Старт сжатия видео
     *
     * @param srcFilePath входящий файл
     * @param outputFile файл на отправку
     * @param callback коллбек результата выполнения
     */
    fun start(
        srcFilePath: String,
        outputFile: File?,
        callback: (Boolean) -> Unit,
    ) {
        // The callback runs on the main dispatcher, with false when the checks fail.
        launch {
            if (!canConvert(srcFilePath, outputFile))
                callback(false)
            else {
                // The !! holds because canConvert returns false whenever outputFile is null.
                callback(doVideoCompression(srcFilePath, (outputFile)!!))
            }
        }
    }

    private suspend fun doVideoCompression(
        srcFilePath: String,
        outputFile: File,
    ): Boolean {
        return withContext(Dispatchers.IO) {

            // Any exception from the conversion is captured here instead of reaching the scope,
            // and becomes false below.
            val result = kotlin.runCatching {
                MediaController.getInstance().convertVideo(srcFilePath, outputFile)
            }

            UtilsLog.d(VideoCompressor::class.java.simpleName, "compress result: $result")
            return@withContext withContext(Dispatchers.Main) {
                result.getOrDefault(false)
            }
        }

    }

    /**
     * Остановка сжатия видео
     */
    fun cancel() {
        UtilsLog.d(VideoCompressor::class.java.simpleName, "Cancel job")
        // Only the children are cancelled; cancelling parentJob itself would leave the object
        // unable to launch any later compression.
        parentJob.cancelChildren(CancellationException("cancelled"))
    }

    /**
     * Проверка, что исходный файл доступен, больше порога и ещё не сжат, а файл на выход задан
     */
    private fun canConvert(srcFilePath: String, outputFile: File?): Boolean {
        UtilsLog.d(VideoCompressor::class.java.simpleName, "checking $srcFilePath for convert...")
        // A source passes only if it exists, is readable, is larger than 3_000_000 bytes and is
        // not marked as already compressed; for example, a 2_500_000-byte file fails and start
        // reports false.
        val isSrcCorrect =
            File(srcFilePath).exists() && File(srcFilePath).canRead() && File(srcFilePath).length() > 3_000_000 && !HelperMediaContent.isFileAlreadyCompressed(
                srcFilePath
            )
        val isOutputCorrect = outputFile != null
        UtilsLog.d(
            VideoCompressor::class.java.simpleName,
            "src correct: $isSrcCorrect, output correct: $isOutputCorrect, src file size: ${
                File(
                    srcFilePath
                ).length()
            }, file didn't converted yet: ${HelperMediaContent.isFileAlreadyCompressed(srcFilePath)}"
        )
        return isSrcCorrect && isOutputCorrect
    }


}
