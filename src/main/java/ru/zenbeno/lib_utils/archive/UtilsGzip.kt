/*
 * Converts a string to gzip bytes and back, entirely in memory: compress encodes the text as UTF-8
 * (Kotlin's default charset) and gzips it. decompress unzips in 32-byte chunks and decodes the
 * result as UTF-8.
 */
package ru.zenbeno.lib_utils.archive

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object UtilsGzip {

    fun compress(string: String): ByteArray {
        val os = ByteArrayOutputStream(string.length)
        val gos = GZIPOutputStream(os)
        gos.write(string.toByteArray())
        // Closing the gzip stream finishes the deflate data and writes the gzip trailer, so os
        // must be read only after this call.
        gos.close()
        val compressed = os.toByteArray()
        os.close()
        return compressed
    }

    fun decompress(compressed: ByteArray): String {
        val inputStream = ByteArrayInputStream(compressed)
        val gzipInputStream = GZIPInputStream(inputStream, 32)
        val byteOutput = ByteArrayOutputStream()
        val buffer = ByteArray(32)
        var n = 0
        while (gzipInputStream.read(buffer).let { n = it; it != -1 }) {
            byteOutput.write(buffer, 0, n)
        }
        gzipInputStream.close()

        return byteOutput.toString("UTF-8")
    }

}
