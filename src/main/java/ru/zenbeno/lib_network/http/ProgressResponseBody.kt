/*
 * Wraps an OkHttp response body so that each read from its stream reports progress, as a
 * percentage from 0 to 100, to an optional callback and to the debug log. The content type and
 * length come straight from the wrapped body.
 */
package ru.zenbeno.lib_network.http

import java.io.IOException

import kotlin.math.floor

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.Okio

import ru.zenbeno.lib_utils.logs.UtilsLog

class ProgressResponseBody(
  private val responseBody: ResponseBody,
  var callback: ((Float) -> Unit)? = null
) : ResponseBody() {

  private var bufferedSource: BufferedSource? = null

  override fun contentType(): MediaType? {
    return responseBody.contentType()
  }

  override fun contentLength(): Long {
    return responseBody.contentLength()
  }

  override fun source(): BufferedSource {
    // The wrapped source is built once and cached, so repeated source() calls share one stream and
    // one byte count.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(source(responseBody.source()))
    }

    return bufferedSource!!
  }

  private fun source(source: Source): Source {
    return object : ForwardingSource(source) {
      var totalBytesRead = 0L

      @Throws(IOException::class)
      override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        totalBytesRead += if (bytesRead != -1L) bytesRead else 0

        // End of stream reports 100, and an unknown length (-1) reports 0 on every read. Otherwise
        // the result is the percent read so far: 512 of 2048 bytes gives 25.
        val result: Float = if (bytesRead == -1L) 100f
          else if (responseBody.contentLength() == -1L) 0f
          else totalBytesRead.toFloat() / responseBody.contentLength() * 100

        // Logs only when the value cut to two decimals is a multiple of 5: 25.004 becomes 25.0 and
        // logs, but 25.01 does not.
        if (floor((100 * result).toDouble()) / 100 % 5 == 0.0) {
          UtilsLog.d(
            ProgressResponseBody::class.java.simpleName,
            "HTTP upload/download progress: $result"
          )
        }

        callback?.let { it(result) }

        return bytesRead
      }
    }
  }

}
