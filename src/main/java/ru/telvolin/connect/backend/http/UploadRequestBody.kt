/*
 * Streams a file into the request sink in 2048-byte reads and reports upload percentages through
 * an optional callback.
 */
package ru.telvolin.connect.backend.http

import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class UploadRequestBody (
    private val file: File,
    private val contentType: String,
    private val callback: ((percentage: Int) -> Unit)? = null
) : RequestBody() {

    override fun contentType(): MediaType? {
        return MediaType.parse(contentType)
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var lastProgress = 0
        FileInputStream(file).use { `in` ->
            var uploaded: Long = 0
            var read: Int
            while (`in`.read(buffer).also { read = it } != -1) {
                // The percentage is taken before the current read is added, so 4096 of 10000 bytes
                // gives 40; an empty file never enters the loop, so there is no division by zero.
                val progress = (uploaded * 100 / fileLength).toInt()
                // Only jumps of at least two points since the last report reach the callback,
                // which keeps callbacks infrequent.
                if (progress - lastProgress > 1 || progress == 100) {
                    callback?.invoke(progress)
                    lastProgress = progress
                }
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        }
    }
    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
