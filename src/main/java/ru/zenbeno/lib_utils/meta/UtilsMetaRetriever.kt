/*
 * Reads a media file's duration metadata through MediaMetadataRetriever, returning either the raw
 * string or whole seconds. Both methods release the retriever in a finally block and turn any
 * failure into null or 0.
 */
package ru.zenbeno.lib_utils.meta

import android.media.MediaMetadataRetriever

import java.util.concurrent.TimeUnit

import ru.zenbeno.lib_utils.logs.UtilsLog

public object UtilsMetaRetriever {

    /**
     * Возвращает строку c длительностью медиа информации
     *
     * @param filepath - путь к файлу
     */
    public fun getPlayingLength(filepath: String): String? {
        return try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(filepath)
                // The key 9 is passed as a raw number; the result is whatever string the retriever
                // reports, or null if it has none.
                retriever.extractMetadata(9)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            UtilsLog.e(UtilsMetaRetriever::class.java?.simpleName, "ERROR: getPlayingLength: ${e.localizedMessage}")
            null
        }
    }

    /**
     * Возвращает длительность медиа информации в секундах
     *
     * @param filepath - путь к файлу
     */
    public fun getPlayingLengthInSec(filepath: String): Long {
        val length = try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(filepath)
                retriever.extractMetadata(9)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        // The string is read as milliseconds and truncated, so "125900" gives 125; a null or
        // non-numeric value falls into the catch and gives 0.
        return try {
            TimeUnit.MILLISECONDS.toSeconds(
                length!!.toLong()
            )
        } catch (e: Exception) {
            0
        }
    }
}
