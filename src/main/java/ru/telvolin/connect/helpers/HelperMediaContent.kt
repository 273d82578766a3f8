/*
 * Sorts media files into categories by their extension, builds app storage locations for them,
 * downloads remote files into those locations on a background thread, and formats byte sizes for
 * display. Every isFile check uppercases the format and compares it against the string constants.
 * getExternalMediaPath and getFormatMediaType run those checks in a fixed order, and the first
 * match wins. downloadMedia and createNewMediaFile both resolve a per-type subfolder under
 * getExternalFolder and create any missing directories on the way. getHeavyChatMediaTypeList
 * builds the rows of a per-chat storage breakdown, split into light and heavy groups.
 */
package ru.telvolin.connect.helpers

import android.os.Environment
import android.webkit.URLUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryChatInfoEntity
import ru.telvolin.connect.screens.settings_memory.entity.SettingsMemoryEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryChatInfoVH

/**
 * Помощник для работы с медиа контентом
 */
object HelperMediaContent {

    /**
     * Each entry's name is used as the subfolder name through toString, e.g. Picture gives
     * "Media/Picture".
     */
    enum class MediaTypes {
        Link,
        Picture,
        Files,
        Audio,
        Video
    }

    /**
     * Name of the folder inside the app's external files directory that holds media files.
     */
    const val FileParentDir = "Media"

    /**
     * Extensions are compared after uppercasing, so these values must stay uppercase; THREE_GPP
     * holds "3GP" because an identifier can't start with a digit.
     */
    const val VCF = "VCF"
    const val JPEG = "JPEG"
    const val GIF = "GIF"
    const val JPG = "JPG"
    const val PNG = "PNG"
    const val MP3 = "MP3"
    const val AMR = "AMR"
    const val AVI = "AVI"
    const val MOV = "MOV"
    const val MP4 = "MP4"
    const val THREE_GPP = "3GP"
    const val TXT = "TXT"
    /**
     * isFileLink matches these as prefixes of the whole string, not as exact extensions.
     */
    const val HTTP = "HTTP"
    const val HTTPS = "HTTPS"
    const val WWW = "WWW."
    /**
     * Month header patterns; in standard date formatting, LLLL is the standalone full month name.
     */
    const val CREATE_HEADER_MONTH_FORMAT = "LLLL"
    const val CREATE_HEADER_YEAR_MONTH_FORMAT = "LLLL yyyy"

    private const val sizeInterval = 1024

    const val KB = sizeInterval
    /**
     * MB is computed as Long so that GB (1024^3) and TB (1024^4 = 1099511627776) don't overflow
     * Int; KB stays an Int.
     */
    const val MB = sizeInterval.toLong() * KB
    const val GB = MB * sizeInterval
    const val TB = GB * sizeInterval

    /**
     * Two display date patterns that differ only in the separator between date and time.
     */
    const val CREATE_DATE_FORMAT = "dd MMM yyyy в HH:mm"
    const val CREATE_DATE_FORMAT_2 = "dd MMM yyyy, HH:mm"

    /**
     * Скачать внешний медиа файл
     *
     * @param link ссылка на файл
     * @param loadCallback коллбэк с загрузкой
     * @param errorCallback коллбэк с ошибкой
     */
    fun downloadMedia(link: String, loadCallback: (outputFile: String, downloadBytesSum: Int, percent: Int) -> Unit, errorCallback: (error: String?) -> Unit) {
        // Work runs on a new plain thread, so both callbacks are invoked off the main thread and
        // UI callers must switch threads themselves.
        Thread {
            try {
                // MalformedURLException is an IOException, so a malformed link reaches
                // errorCallback; exceptions that are not IOException are not caught here.
                val externalPath = URL(link)
                val context = App.getContext()
                // With null content disposition and MIME type, the name comes from the URL path,
                // e.g. "/a/photo.JPG" gives "photo.JPG".
                val filename = URLUtil.guessFileName(externalPath.path, null, null)
                // Opens a separate connection only to read Content-Length, then disconnects it;
                // contentLength is -1 when the server doesn't send one.
                val fileLength = externalPath.openConnection().let { connection -> connection.contentLength.also { (connection as? HttpURLConnection)?.disconnect() } }
                // Extension without the dot, e.g. "JPG", or "" when the name has no dot.
                val fileFormat = getFormatFileFrom(filename)

                // A second request fetches the body; use closes the stream even when an exception
                // is thrown.
                BufferedInputStream(externalPath.openStream()).use { `in` ->
                    val connectMediaDir = File(context.getExternalFilesDir(null), FileParentDir)
                    // mkdir creates only one level, so the Media folder must exist before its
                    // subfolder is made.
                    if (!connectMediaDir.exists()) connectMediaDir.mkdir()

                    // For example, "JPG" maps to Picture, giving .../Media/Picture.
                    val subDir = File(connectMediaDir, getExternalMediaPath(fileFormat).toString())
                    if (!subDir.exists()) subDir.mkdir()

                    // Keeps the part of the name before the last dot and lets createNewMediaFile
                    // lowercase the extension, so "photo.JPG" becomes "photo.jpg";
                    // FileOutputStream replaces any existing file with that name.
                    val file = createNewMediaFile(filename.substringBeforeLast("."), fileFormat)
                    FileOutputStream(file.absoluteFile).use { out ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        var downloadBytesSum = 0

                        // Reads up to 1024 bytes per pass until read returns -1 at end of stream.
                        while (`in`.read(buffer, 0, 1024).also { bytesRead = it } != -1) {
                            out.write(buffer, 0, bytesRead)
                            downloadBytesSum += bytesRead
                            // Progress is reported after every chunk, with the percentage computed
                            // in Long: 512000 of 1024000 bytes gives 50; an unknown length (-1)
                            // gives 0.
                            loadCallback(file.absolutePath, downloadBytesSum, if (fileLength > 0) (downloadBytesSum.toLong() * 100 / fileLength).toInt() else 0)
                        }
                        // The final call always reports 100, even when the length was unknown, to
                        // signal completion.
                        loadCallback(file.absolutePath, downloadBytesSum, 100)
                    }
                }
            } catch (exception: IOException) {
                // The message can be null.
                errorCallback(exception.message)
            }
        }.start()
    }

    /**
     * Получить папку на устройстве с медиа файлами приложения
     *
     * @return папка с медиа файлами
     */
    fun getExternalFolder(): File {
        // When getExternalFilesDir returns null, File treats the null parent as absent and the
        // result is the relative path "Media".
        val context = App.getContext()
        return File(context.getExternalFilesDir(null), FileParentDir)
    }

    /**
     * Создать файл медиа контента, если подходящей папки не существует создаёт и её
     *
     * @param fileName имя файла
     * @param format расширение файла
     * @return файл
     */
    fun createNewMediaFile(fileName: String, format: String): File {
        // Parent first, then subfolder, because mkdir doesn't create intermediate directories.
        val connectMediaDir = getExternalFolder()
        if (!connectMediaDir.exists()) connectMediaDir.mkdir()

        val subDir = File(connectMediaDir, getExternalMediaPath(format).toString())
        if (!subDir.exists()) subDir.mkdir()

        // For example, ("clip", "MP3") gives Media/Audio/clip.mp3.
        return File(subDir, "$fileName.${format.lowercase(Locale.getDefault())}")
    }

    /**
     * Создать файл в папке приложения внутри общей папки DCIM
     *
     * @param fileName имя файла
     * @param format расширение файла, добавляется если у имени файла его нет
     * @return файл
     */
    fun createFileInDownloads(fileName: String, format: String): File {
        // Subfolder of the public DCIM directory named after the application, or "Example Chat"
        // when no name is returned.
        val connectMediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), App.getApplicationName() ?: "Example Chat")
        if (!connectMediaDir.exists()) connectMediaDir.mkdir()

        // Appends the format only when the name has no extension: ("scan", "PNG") gives
        // "scan.png", while "scan.jpg" is kept as is.
        val ext = if (getFormatFileFrom(fileName).isEmpty()) "." + format.lowercase(Locale.getDefault()) else ""
        return File(connectMediaDir, "$fileName$ext")
    }

    /**
     * Получить строку размера файла
     *
     * @param fileSizeByte размер в байтах
     * @return строка
     */
    fun formatFileSize(fileSizeByte: Long): String {
        // Picks the first unit the size is below and truncates by integer division: 1536 gives "1
        // КБ" and 1048575 gives "1023 КБ"; negative sizes fall into the byte branch.
        return when {
            fileSizeByte < KB -> {
                "$fileSizeByte Б"
            }
            fileSizeByte < MB -> {
                "${fileSizeByte / KB} КБ"
            }
            fileSizeByte < GB -> {
                "${fileSizeByte / MB} МБ"
            }
            fileSizeByte < TB -> {
                "${fileSizeByte / GB} ГБ"
            }
            else -> {
                "${fileSizeByte / TB} ТБ"
            }
        }
    }

    /**
     * Получить тип файла по формату файла в формате MediaTypes
     *
     * @param format формат файла
     * @return тип файла
     */
    fun getExternalMediaPath(format: String): MediaTypes {
        // Order matters because the first match wins; video, GIF, an empty string and unknown
        // formats all fall through to Files.
        return when {
            isFileMedia(format) -> {
                MediaTypes.Picture
            }
            isFileIsFile(format) -> {
                MediaTypes.Files
            }
            isFileAudio(format) -> {
                MediaTypes.Audio
            }
            isFileLink(format) -> {
                MediaTypes.Link
            }
            else -> {
                MediaTypes.Files
            }
        }
    }

    /**
     * Проверить, что путь к файлу попадает в директорию приложения
     *
     * @param path путь к файлу
     * @return файл в папке приложения или нет
     */
    fun isFileInConnectMediaDirr(path: String): Boolean {
        with(getExternalFolder()) {
            return path.contains(this.path)
        }
    }


    /**
     * Uppercasing with the default locale means "mp4" and "Mp4" both match, while "mpeg" does not.
     */
    fun isFileVideo(format: String): Boolean {
        return when (format.uppercase(Locale.getDefault())) {
            THREE_GPP, AVI, MP4, MOV -> true
            else -> false
        }
    }

    /**
     * Still images only; GIF is checked separately by isFileGIF.
     */
    fun isFileMedia(format: String): Boolean {
        return when (format.uppercase(Locale.getDefault())) {
            JPG, PNG, JPEG -> true
            else -> false
        }
    }

    fun isFileGIF(format: String): Boolean {
        return format.uppercase(Locale.getDefault()) == GIF
    }

    fun isFileLink(format: String): Boolean {
        val fileFormat = format.uppercase(Locale.getDefault())

        return fileFormat.startsWith(HTTP) || fileFormat.startsWith(HTTPS) || fileFormat.startsWith(WWW)
    }

    fun isFileIsFile(format: String): Boolean {
        return format.uppercase(Locale.getDefault()) == TXT
    }

    fun isFileAudio(format: String): Boolean {
        val fileFormat = format.uppercase(Locale.getDefault())

        return fileFormat == MP3 || fileFormat == AMR
    }

    fun isFileContact(format: String): Boolean {
        return format.uppercase(Locale.getDefault()) == VCF
    }

    /**
     * Получить тип медиа файла из формата
     *
     * @param format формат файла
     * @return тип медиа
     */
    fun getFormatMediaType(format: String) : BaseChatMediaVH.MediaType {
        // GIF is checked after images and video; a format matched by no check, e.g. "docx", yields
        // FILES, while "vcf" yields CONTACT.
        return when {
            isFileMedia(format) -> BaseChatMediaVH.MediaType.MEDIA
            isFileVideo(format) -> BaseChatMediaVH.MediaType.VIDEO
            isFileGIF(format) -> BaseChatMediaVH.MediaType.GIF
            isFileIsFile(format) -> BaseChatMediaVH.MediaType.FILES
            isFileAudio(format) -> BaseChatMediaVH.MediaType.AUDIO
            isFileLink(format) -> BaseChatMediaVH.MediaType.LINKS
            isFileContact(format) -> BaseChatMediaVH.MediaType.CONTACT
            else -> BaseChatMediaVH.MediaType.FILES
        }
    }

    /**
     * Получить формат файла из имени файла
     *
     * @param NameOrPath имя файла или путь к нему
     * @return формат файла
     */
    fun getFormatFileFrom(NameOrPath: String): String {
        // Uses the last dot, so "archive.tar.gz" gives "gz"; a dot in a folder name with an
        // extensionless file gives the rest of the path, e.g. "/a.b/file" gives "b/file".
        val idx = NameOrPath.lastIndexOf(".")

        if (idx < 0) {
            return ""
        }

        return NameOrPath.substring(idx + 1, NameOrPath.length)
    }

    /**
     * Получить индекс категории чата по типу файла
     *
     * @param itemType тип медиа файла
     * @return вкладка справочника
     */
    fun getMediaTabType(itemType: BaseChatMediaVH.MediaType): Int {
        // Returns the ordinal of each tab's representative type, e.g. VIDEO and GIF give
        // MEDIA.ordinal and VOICE gives AUDIO.ordinal; reordering the MediaType declarations
        // changes these indices.
        return when (itemType) {
            BaseChatMediaVH.MediaType.MEDIA,
            BaseChatMediaVH.MediaType.VIDEO,
            BaseChatMediaVH.MediaType.GIF -> BaseChatMediaVH.MediaType.MEDIA.ordinal
            BaseChatMediaVH.MediaType.LINKS -> BaseChatMediaVH.MediaType.LINKS.ordinal
            BaseChatMediaVH.MediaType.FILES -> BaseChatMediaVH.MediaType.FILES.ordinal
            BaseChatMediaVH.MediaType.AUDIO,
            BaseChatMediaVH.MediaType.VOICE -> BaseChatMediaVH.MediaType.AUDIO.ordinal
            else -> BaseChatMediaVH.MediaType.FILES.ordinal
        }
    }

    /**
     * Проверить, находится ли файл уже в сжатой папке
     *
     * @param path путь к файлу
     * @return файл в сжатой папке или нет
     */
    fun isFileAlreadyCompressed(path: String): Boolean {
        // The compressed folder sits under the media folder; the check is a substring match, not a
        // prefix match.
        val compressedDir = this@HelperMediaContent.getExternalFolder().path + "/compressed"
        return path.contains(compressedDir)
    }

    /**
     * Получить список сведений о размере чата
     *
     * @param chat чат
     * @return список сведений с размером каждого медиа контента
     */
    fun getHeavyChatMediaTypeList(chat: ChatModel?): MutableList<SettingsMemoryEntity> {
        val allMediaList = mutableListOf<SettingsMemoryEntity>()

        // A null chat yields an empty list.
        if (chat != null) {
            // Four light rows come first (CAPTION, TEXT, CONTACT, GEO), then six heavy rows;
            // CAPTION opens each group, so row order matters to consumers.
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.CAPTION, SettingsMemoryChatInfoVH.StorageType.LightStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.TEXT, SettingsMemoryChatInfoVH.StorageType.LightStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.CONTACT, SettingsMemoryChatInfoVH.StorageType.LightStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.GEO, SettingsMemoryChatInfoVH.StorageType.LightStorage))

            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.CAPTION, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.MEDIA, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.GIF, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.VIDEO, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.AUDIO, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
            allMediaList.add(SettingMemoryChatInfoEntity(chat, BaseChatMediaVH.MediaType.FILES, SettingsMemoryChatInfoVH.StorageType.HeavyStorage))
        }

        // Each call returns a new mutable list.
        return allMediaList
    }
}
