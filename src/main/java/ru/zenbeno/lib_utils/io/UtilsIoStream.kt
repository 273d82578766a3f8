/*
 * Stream helpers. copy pumps bytes from an input to an output stream in 1024-byte chunks and can
 * close both afterwards. read drains a stream into text line by line.
 */
package ru.zenbeno.lib_utils.io

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

@Suppress("unused")
object UtilsIoStream {

    @Throws(IOException::class)
    fun copy(`in`: InputStream, out: OutputStream?, close: Boolean) {
        try {
            val buf = ByteArray(1024)
            var len = `in`.read(buf)
            while (len > 0) {
                // A null out works only when the input yields no bytes; otherwise this throws
                // NullPointerException.
                out!!.write(buf, 0, len)
                len = `in`.read(buf)
            }
        } finally {
            // With close set, both streams are closed even when the copy throws, and close errors
            // are printed rather than rethrown.
            if (close) {
                try {
                    `in`.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (null != out) {
                    try {
                        out.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    fun read(`is`: InputStream?): String? {
        val sb = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            // A null stream returns null at once; the finally block then has nothing to close.
            bufferedReader = BufferedReader(InputStreamReader(`is` ?: return null))
            var line = bufferedReader.readLine()
            while (null != line) {
                // Each line gets a trailing newline, so "a\nb" becomes "a\nb\n", and a last line
                // without one gains it.
                sb.append(line + "\n")
                line = bufferedReader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // The stream is closed both directly and through the reader, so the caller must not
            // use it afterwards.
            if (null != `is`) {
                try {
                    `is`.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            try {
                bufferedReader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return sb.toString()
    }

}
