package ru.telvolin.connect.logic.controllers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import retrofit2.Call

import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.utils.DeviceMemoryUtil

object ControllerFileDownloader {

    /**
     * 10 MiB divided down: fast is 2,097,152 bytes, slow 1,048,576 bytes, Wi-Fi 5,242,880 bytes.
     */
    private const val chunkSizeFast: Long = 10 * 1024 * 1024 / 5
    private const val chunkSizeSlow: Long = 10 * 1024 * 1024 / 10
    private const val chunkSizeWiFi: Long = 10 * 1024 * 1024 / 2

    var downloadProgressCallback: ((progress: Float) -> Unit)? = null

    /**
     * Прогресс скачивания файла
     */
    var downloadProgress = 0f
        set(value) {
            // The callback still receives 100, but the stored value resets to 0 so the next
            // download starts from zero.
            downloadProgressCallback?.invoke(value)
            field = if (value == 100f) 0f else value
        }

    /**
     * Keyed by URL, so adding a second call for the same URL replaces the first in the map without
     * cancelling it.
     */
    private val activeCallsPathsMap: ConcurrentHashMap<String, Call<*>> = ConcurrentHashMap()

    /**
     * Update active task pool
     */
    fun <T : Any?> addTaskToQuery(call: Call<T>?, url: String) {
        // Null calls are ignored, so nothing is tracked for them.
        if (call != null) {
            activeCallsPathsMap.put(url, call)
        }
    }

    /**
     * Update active task pool
     */
    fun removeTaskFromQuery(url: String) {
        activeCallsPathsMap.remove(url)
    }

    /**
     * Stop file downloading
     */
    fun stopTaskExecuting(url: String?) {
        url?.let {
            activeCallsPathsMap[url]?.cancel()
            removeTaskFromQuery(url)
        }
    }

    /**
     * Stop file downloads
     */
    fun stopAllTasks() {
        // ConcurrentHashMap iteration is weakly consistent, so removing entries inside forEach
        // does not throw ConcurrentModificationException.
        activeCallsPathsMap.entries.forEach { entry ->
            entry.value?.cancel()
            removeTaskFromQuery(entry.key)
        }
    }

    /**
     * Проверка на загрузку файла
     */
    fun isDownloadTaskExecuting(message: AMessage): Boolean {
        return try {
            // A task counts as running if either the content path or the main content URL is
            // registered, and any exception during lookup yields false.
            activeCallsPathsMap[message.content] != null || activeCallsPathsMap[message.mainContentUrl] != null
        } catch (ex: Exception) {
            false
        }
    }


    /**
     * Разрезает исходный файл на части, возвращает массив частей путей частей
     */
    fun splitMessageContent(message: AMessage): List<String> {
        val content = message.content
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        return try {

            // Read once per split, so every chunk of one file has the same size even if the
            // network changes midway.
            val chunkSize = getChunkSize().toLong()

            // Opened before the length check, so a missing file ends in the FileNotFoundException
            // branch and returns the original path.
            input = BufferedInputStream(FileInputStream(content))
            val contentLength = File(content).length()
            // A single-element list holding the original path means "send unsplit" and is returned
            // when the file fits in one chunk or the storage check reports too little space.
            return if (contentLength <= chunkSize || DeviceMemoryUtil.isNotEnoughStorageSpaceToDownloadFile(contentLength)) {
                listOf(content)
            } else {
                val chunksDir = UtilFile.getChunksDir(App.getActivity())
                val fileName: String = UtilFile.getFileNameFromUri(UtilFile.getUriFromPath(content))

                val chunksPaths: MutableList<String> = mutableListOf()

                var i = 0
                // Writes only full chunks. Example: a 5,000,000-byte file with the 1,048,576-byte
                // slow size gives 4 full chunks, 0 to 3, and the 805,696-byte remainder goes to
                // chunk 4 below.
                while (i < contentLength / chunkSize) {
                    val path = "$chunksDir/$i.$fileName"
                    output = BufferedOutputStream(FileOutputStream(path))

                    // Copies exactly chunkSize bytes, one byte at a time.
                    for (k in 0 until chunkSize) {
                        val byte: Int = input.read()
                        output.write(byte)
                    }

                    output.close()
                    chunksPaths.add(path)
                    i++
                }

                // A tail chunk is written only when the length is not an exact multiple, and it
                // reads until end of stream.
                if (contentLength != chunkSize * i) {
                    val path = "$chunksDir/$i.$fileName"
                    output = BufferedOutputStream(FileOutputStream(path))

                    while (true) {
                        val byte: Int = input.read()
                        if (byte == -1) break
                        output.write(byte)
                    }

                    output.close()
                    chunksPaths.add(path)
                    i++
                }

                input.close()
                UtilsLog.d(
                    ControllerFileDownloader::class.java.simpleName,
                    "[$i] parts splitted from $content"
                )

                chunksPaths
            }
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
            return listOf(content)
        } catch (ex: IOException) {
            // Deletes any chunks already written for this file name before falling back to the
            // original path.
            ex.printStackTrace()
            removeMessageChunks(message)
            return listOf(content)
        } finally {
            // Closes whatever is still open; output only ever refers to the most recently opened
            // chunk.
            input?.close()
            output?.close()
        }
    }

    /**
     * Склеивает все части в единый файл
     */
    @Throws(IOException::class)
    fun joinFile(baseFilename: String, prefix: String) {
        // Getting count of file parts
        val statement = getNumberParts(baseFilename, prefix)
        // Chunks are read from the shared chunks directory under "<index>.<base file name>", and
        // FileOutputStream creates or truncates the target first.
        val tmpPath = UtilFile.getChunksDir(App.getActivity())

        val output = BufferedOutputStream(FileOutputStream(baseFilename))
        try {
            var i = 0
            // The post-increment makes i run from 1 to the count inside the body, hence i - 1:
            // with 3 parts it reads 0, 1 and 2 in order.
            while (i++ < statement) {
                // Creating input stream from file
                val input = BufferedInputStream(FileInputStream("$tmpPath/${i - 1}.${File(baseFilename).name}"))

                // Writing into output stream
                while (true) {
                    val byte = input.read()
                    if (byte == -1) break
                    output.write(byte)
                }

                // Closing input stream
                input.close()
            }
        } finally {
            // Closing output stream
            output.close()
        }
    }

    /**
     * Возвращает массив существующих частей файла, если что-то не так, то null
     */
    fun getMessageChunks(message: AMessage): List<String>? {
        try {
            val contentPath = message.content

            val tmpPath = File(UtilFile.getChunksDir(App.getActivity()))
            val baseName = File(contentPath).name
            // File.list returns null when the directory is missing or unreadable, which is then
            // reported as null.
            val chunks = tmpPath.list { _, name -> name.endsWith(baseName) }

            return if (chunks.isNullOrEmpty()) {
                null
            } else {
                // Sorted numerically, so "10.x" follows "9.x" rather than "1.x". A name without a
                // leading number makes extractIndex throw, and the catch returns null.
                chunks.sortedBy { string -> extractIndex(string) }.map { "$tmpPath/$it" }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Удаляет все существующие части сообщения
     */
    fun removeMessageChunks(message: AMessage) {
        try {
            val contentPath = message.content

            val tmpPath = File(UtilFile.getChunksDir(App.getActivity()))
            val baseName = File(contentPath).name
            val chunks = tmpPath.list { _, name -> name.endsWith(baseName) }

            // A null listing leaves nothing to delete.
            chunks?.forEach { chunkName ->
                UtilsLog.d(
                    ControllerFileDownloader::class.java.simpleName,
                    "removeFileChunks delete file: $tmpPath/$chunkName"
                )
                File("$tmpPath/$chunkName").delete()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun getNumberParts(baseFilename: String, prefix: String): Int {
        val tmpPath = File(UtilFile.getChunksDir(App.getActivity()))
        val baseName = File(baseFilename).name
        val chunks = tmpPath.list { _, name -> name.endsWith(baseName) }
        // A null listing counts as zero parts, and joinFile then writes an empty target file.
        return chunks?.size ?: 0
    }

    fun extractIndex(string: String): Int {
        // Matches the leading digits plus one following character, then drops that character:
        // "12.video.mp4" gives "12." and then 12. A name with no leading digit throws.
        val match: MatchResult? = "^\\d+.".toRegex().find(string, 0)
        return match?.value?.substring(0, match.value.length - 1)?.toInt() ?: throw Exception()
    }

    /**
     * Возвращает размер части файла, зависящий от условий сети:
     *    - слабый
     *    - средний
     *    - быстрый
     */
    private fun getChunkSize(): Long {

        val context = App.getContext()

        // Wi-Fi is checked first, so it takes precedence over a fast non-Wi-Fi connection.
        return when {
            UtilsDeviceNetwork.isConnectedWifi(context) -> chunkSizeWiFi
            UtilsDeviceNetwork.isConnectedFast(context) -> chunkSizeFast
            else -> chunkSizeSlow
        }
    }

    /**
     * Falls back to the content string's hash when the message has no uid.
     */
    fun getChunksId(message: AMessage): String {
        return message.uid
            ?: message.content.hashCode().toString()
    }

    fun chunkedMessage(message: AMessage): Boolean {
        val chunks = getMessageChunks(message)

        Log.i(
            ControllerFileDownloader::class.java.simpleName,
            "chunks is not empty: ${!chunks.isNullOrEmpty()}, size correct: ${chunks?.size} == ${message.totalChunks}, failedChunk: ${message.failedChunk}"
        )

        // True only when chunk files exist, their count equals totalChunks, and the message
        // records a failed chunk.
        return !chunks.isNullOrEmpty()
                && chunks.size == message.totalChunks
                && message.failedChunk != null
    }
}
