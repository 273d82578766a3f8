/*
 * Stores each cache entry as one file named after its key, inside a binary subfolder of the app
 * cache directory. Writes report success as a Boolean and swallow exceptions. Reads pass null to
 * the decoder when the file cannot be read.
 */
package com.ru.stream.mtsquestionnaire.cache.strategies

import android.content.Context
import com.ru.stream.mtsquestionnaire.cache.cacheble.CacheDecodable
import com.ru.stream.mtsquestionnaire.cache.cacheble.CacheEncodable
import java.io.File
import java.nio.charset.Charset

 internal class BinaryCacheStrategy(context: Context): CacheStrategy {
    private val pathToCache = context.cacheDir.path
    /**
     * The trailing slash lets a key be appended directly, so the name Polls becomes
     * <cacheDir>/binary/Polls.
     */
    private val binaryFolder = "$pathToCache/binary/"

    override fun cache(name: String, data: CacheEncodable): Boolean {
        return try {
            val bytes = data.toCache()
            val file = File("$binaryFolder$name")

            val dir = File(binaryFolder)
            // The folder is created on demand, so the first write also works after clearAllCache
            // removed it.
            if (!dir.exists()) dir.mkdirs()

            file.createNewFile()
            file.setWritable(true)
            // writeBytes replaces any earlier content, so writing an existing key overwrites the
            // old entry.
            file.writeBytes(bytes)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun fromCache(name: String, data: CacheDecodable) {
        val bytes = try {
            File("$binaryFolder$name").readBytes()
        } catch (e: Exception) {
            null
        }
        // The decoder is called even when the read fails, with null, so it must handle a missing
        // entry.
        data.fromCache(bytes)
    }

    override fun removeFromCache(name: String) {
        File("$binaryFolder$name").delete()
    }

    override fun clearAllCache() {
        // Deletes every entry and the folder itself, and the next cache call recreates the folder.
        File(binaryFolder).deleteRecursively()
    }

    companion object {
        val charset: Charset = Charsets.UTF_8
    }
}
