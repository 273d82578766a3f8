/*
 * Provides file and media helpers: Base64 conversion, MIME-type and extension parsing, multipart
 * upload parts, saving HTTP download bodies, image compression, thumbnails, media durations and
 * vCard files. Most writers build paths under the app's external files directory as
 * "Media/<type>/…". They create "Media" before its subfolder because mkdir makes one level at a
 * time. New names come from UtilDate timestamps, and name clashes are resolved with "(n)"
 * prefixes. For thumbnails, shrinkBitmap downsamples the image, compressedImageFile lowers the
 * quality until the bytes fit a size cap, and the writeThumbnailToDisk functions store the result
 * under Media/image. The MIME helpers split strings such as "image/png" at the first slash.
 */
package ru.telvolin.connect.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.util.Pair
import android.webkit.MimeTypeMap
import com.google.firebase.firestore.util.FileUtil
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.roundToLong
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.intent.UtilIntentContacts
import ru.zenbeno.lib_async.interfaces.ITaskResult
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App
import ru.telvolin.connect.backend.http.UploadRequestBody
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.waveform.file.CheapSoundFile

private const val AUDIO_FORMAT_WB = "amr-wb"
private const val AUDIO_FORMAT = ".amr"
private const val VCARD_FORMAT = ".vcf"

/**
 * conversion from File to base64 string
 *
 * @param file - input file
 * @return Base64 string or null
 */
fun File.convertFileToBase64(): String? = if (this.exists() && this.length() > 0) {
    // Returns null for a missing or zero-length file, so callers never get an empty Base64 string.
    FileInputStream(this).use { fis ->
        ByteArrayOutputStream().use { bos ->
            android.util.Base64OutputStream(bos, android.util.Base64.DEFAULT).use { b64out ->
                fis.copyTo(b64out)
                // The Base64 stream writes its final padded block only when it is closed, so it
                // must be closed before bos is read. The later close by use then finds it already
                // closed.
                b64out.close()
                // Reads the buffered Base64 text, which is ASCII, as a string.
                bos.toString()
            }
        }
    }
} else {
    null
}

/**
 * convert string file path to base64 string
 *
 * @param file - filepath string
 * @return Base64 string or null
 */
fun String.convertFileToBase64(): String? {
    // Wraps the path in a File and delegates, so the same null rules apply.
    return File(this).convertFileToBase64()
}

/**
 * Decode Base64 string to audio ByteArray format and saved it to app's cache directory
 * @param fileName - file name
 * @return file - audio format
 */
fun String.base64convertToFile(fileName: String): File {
    // Decodes before the file check, so malformed Base64 throws even when a cached file already
    // exists.
    val byteArray = android.util.Base64.decode(this, android.util.Base64.DEFAULT)
    // The target is "<cacheDir>/<fileName>.amr" whatever the decoded content is.
    val file = getAudioFile(fileName)

    // Writes only when the file is absent or empty. An existing non-empty file with the same name
    // is returned unchanged and acts as a cache.
    if (!file.exists() || file.length() <= 0) {
        FileOutputStream(file).use { outputStream ->
            outputStream.write(byteArray)
        }
    }
    return file
}

/**
 * Returns the part from the slash onward with the slash kept, e.g. "image/png" gives "/png". A
 * string without a slash is returned unchanged.
 */
fun getFileMimeConcreteType(contentType: String): String {
    val indexOf = contentType.indexOf("/")
    return if (indexOf != -1) {
        contentType.substring(indexOf)
    } else {
        contentType
    }
}

/**
 * True only when the text after the first slash is exactly "amr-wb", as in "audio/amr-wb".
 * "audio/amr" gives false. The result is never null in practice.
 */
fun isVoiceMessage(contentType: String): Boolean? = getFileExtension(contentType) == AUDIO_FORMAT_WB

/**
 * Parses the sound file at path with CheapSoundFile and passes no progress listener.
 */
fun getAudioFileRich(path: String) = CheapSoundFile.create(path, null)

/**
 * Computes seconds as samplesPerFrame / sampleRate × numFrames and truncates to whole seconds
 * before converting to milliseconds. For example, 320 / 16000 × 537 = 10.74 s becomes 10, which
 * gives 10000. A null file gives null.
 */
fun getAudioFileDuration(file: CheapSoundFile?): Long? {
    return file?.let {
        (it.samplesPerFrame.toFloat() / it.sampleRate * (it.numFrames)).toLong() * 1000
    }
}

fun getAudioFileDuration(path: String) = getAudioFileDuration(getAudioFileRich(path))

/**
 * Each call without a name evaluates the default again, so it gets a fresh timestamp name. The
 * file is only named here, not created.
 */
fun getAudioFile(fileName: String = UtilDate.getTimestampByCurrentTimezone(App.getContext()).toString()): File {
    return File(App.getContext().cacheDir, "$fileName$AUDIO_FORMAT")
}

/**
 *
 * @param contactName Contact name
 * @param deletePrevFile Not used
 * @return v-card file in the Media/contacts directory
 */
fun getVCardFile(contactName: String, deletePrevFile: Boolean = true): File {
    // Media is created first because mkdir does not create parent directories.
    val mediaFilesDir = File(App.getContext().getExternalFilesDir(null), "Media")
    if (!mediaFilesDir.exists())
        mediaFilesDir.mkdir()
    val contactsDir = File(App.getContext().getExternalFilesDir(null), "Media/contacts")
    if (!contactsDir.exists())
        contactsDir.mkdir()

    // Strips every '%', '/' and '.' from the name, so "J.Doe/work" becomes "JDoework.vcf". This
    // stops the name from adding path segments or extra extensions.
    val cleanName = Regex("([%/.])+").replace(contactName, "")

    // The path resolves to Media/contacts/<cleanName>.vcf. The file itself is not created here.
    return File(mediaFilesDir, File.separator + "contacts" + File.separator + cleanName + VCARD_FORMAT)
}

/**
 * create image thumbnail preview
 *
 * @param filepath image filepath for thumbnail creation
 * @return image preview
 */
fun createThumbnailImage(filepath: String): Bitmap? {
    // The type is guessed from the file extension only. Unknown extensions or types other than
    // image/video return null.
    val mime = getFileMimeType(filepath) ?: return null
    if (!mime.startsWith("image") && !mime.startsWith("video")) return null
    return try {
        val imgFile = File(filepath)
        // Uri.fromFile does not return null here, so the elvis is never taken.
        val uri = Uri.fromFile(imgFile) ?: return null

        // Loads the full bitmap through the content resolver, then ThumbnailUtils scales and
        // centre-crops it to 248×136 dp converted to pixels.
        ThumbnailUtils.extractThumbnail(
            MediaStore.Images.Media.getBitmap(
                App.getContext().contentResolver,
                uri
            ),
            UtilDisplay.dpToPx(248),
            UtilDisplay.dpToPx(136)
        )
    } catch (e: IOException) {
        // Only an IOException is turned into null. Other exceptions reach the caller.
        null
    }
}

fun convertFilePathToMultiPart(filePath: String, mimeType: String? = null, chunksUpload: Boolean, progressCallback: ITaskResult<Float>?): MultipartBody.Part? {
    val path = File(filePath)
    // An explicit mimeType takes priority. Otherwise the extension decides, and an unknown
    // extension returns null with no part built.
    val mime = mimeType ?: getFileMimeType(filePath) ?: return null
    // Plain "audio/amr" is sent as "audio/amr-wb". Other types pass through unchanged.
    val mime2 = if (mime == "audio/amr") "audio/amr-wb" else mime
    // The request body reports an integer percentage, which is forwarded as a Float. With a null
    // callback the progress is dropped.
    val body = UploadRequestBody(path, mime2, { percentage: Int ->
        progressCallback?.result(percentage.toFloat())
    })

    var fileName = path.name
    if (chunksUpload) {
        // The regex matches leading digits plus any one character, because the dot is not escaped.
        // "1699.voice.amr" matches "1699.", so the name becomes "voice.amr". A name made only of
        // digits, such as "12345", becomes empty.
        val fileNameReg = Regex("^\\d+.").find(path.name, 0)
        if (fileNameReg != null) {
            fileName = path.name.substring(fileNameReg.value.length, path.name.length)
        }
    }
    // The form field is named "file" and uses the possibly trimmed name. The body still reads the
    // original path.
    return MultipartBody.Part.createFormData("file", fileName, body)
}

fun convertThumbnailPathToMultiPart(filePath: String): MultipartBody.Part? {
    val path = File(filePath)
    val mime = getFileMimeType(filePath) ?: return null
    val body = UploadRequestBody(path, mime)
    // Uses form field "thumbnail" and keeps the file's own name. It returns null when the
    // extension gives no MIME type.
    return MultipartBody.Part.createFormData("thumbnail", path.name, body)
}

/**
 * get a mime type from filePath.
 *
 * @param filePath file path to return a mine type
 * @return null if file extension not found in filePath
 */
fun getFileMimeType(filePath: String): String? {
    var mimeType: String?
    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePath)
    if (!fileExtension.isNullOrEmpty()) {
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
    } else {
        if (filePath.lastIndexOf(".") != -1) {
            val fileExtension2 = filePath.substring(filePath.lastIndexOf(".") + 1)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension2)
        } else {
            // No dot at all means no extension, so the type is unknown.
            mimeType = null
        }
    }
    return mimeType
}

fun getFileMimeTypeV2(uri: Uri): String? {
    return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
        App.getContext().contentResolver.getType(uri)
    } else {
        MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase())
        }
    }
}

fun getFileContentType(contentType: String): String {
    val indexOf = contentType.indexOf("/")
    return if (indexOf != -1) {
        // Keeps the top-level type, so "image/png" gives "image". Text with no slash is returned
        // unchanged.
        contentType.substring(0, indexOf)
    } else {
        contentType
    }
}

fun getFileExtension(contentType: String): String {
    val indexOf = contentType.indexOf("/")
    return if (indexOf != -1) {
        // Keeps the subtype after the first slash, so "audio/amr-wb" gives "amr-wb".
        contentType.substring(indexOf + 1, contentType.length)
    } else {
        contentType
    }
}

fun getFileExtensionFromFileName(fileName: String): String {
    // Uses the first dot, so "a.tar.gz" gives "tar.gz". A name with no dot is returned whole, not
    // as an empty string.
    val indexOf = fileName.indexOf(".")
    return if (indexOf != -1) {
        fileName.substring(indexOf + 1, fileName.length)
    } else {
        fileName
    }
}

fun ContentResolver.getFileName(fileUri: Uri): String {
    // Stays empty when the query returns no cursor.
    var name = ""
    val returnCursor = this.query(fileUri, null, null, null, null)
    if (returnCursor != null) {
        val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // Reads DISPLAY_NAME from the first row only. The cursor is closed after the read when no
        // exception is thrown.
        returnCursor.moveToFirst()
        name = returnCursor.getString(nameIndex)
        returnCursor.close()
    }
    return name
}

/**
 * Example: имя пользователя - test%20%username, при формировании имени файла из заголовка,
 * кодировку %username сервер переносит в имя файла, при скачивании файла, сохраняется файл с wierd именем "test%20" и с расширением "%username".
 *
 * Этот метод убирает все что содержит "%", чтобы такого больше не происходило
 *
 * @param rawFileName Filename from server response
 * @return Cleared filename
 */
fun getCleanFileNameFromResponse(rawFileName: String): String {
    // Removes each '%' followed by word characters. For example, "test%20%username.pdf" loses
    // "%20" and "%username" and becomes "test.pdf".
    return Regex("([%])\\w+").replace(rawFileName, "")
}

/**
 * Only picks a free path under Media/<prefix>. No bytes of src are read or written here.
 */
fun copyMediaFileWithNewName(src: File, prefix: String): File {
    var outFile: File
    var index = 1
    do {
        val mediaFilesDir =
            File(App.getContext().getExternalFilesDir(null), "Media")
        if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()
        val contactsDir = File(
            App.getContext().getExternalFilesDir(null),
            "Media/$prefix"
        )
        if (!contactsDir.exists()) contactsDir.mkdir()

        // Tries "(1)name", then "(2)name" and so on until a path does not exist. The first
        // candidate already carries "(1)".
        val outFilePath = "$contactsDir${File.separator}(${index})${src.name}"
        outFile = File(outFilePath)
        index++
    } while (outFile.exists())
    return outFile
}

private fun lastPathSegment(name: String): String? {
    // Takes the text after the last '/' or '\'. For example, "../docs/x.pdf" gives "x.pdf", so the
    // name cannot add directories to the output path.
    val base = name.substringAfterLast('/').substringAfterLast('\\')
    // Empty, "." and ".." are not usable file names, so they give null and the caller falls back
    // to a timestamp name.
    return if (base.isEmpty() || base == "." || base == "..") null else base
}

fun decodeUrlFileName(urlName: String): String? {
    return try {
        // Turns "%20" and "+" into spaces. A malformed escape such as "%zz" throws, and the catch
        // below turns that into null.
        URLDecoder.decode(urlName, "UTF-8")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Saves the response body to Media/<content type>, taking the file name from content-disposition
 * when present; returns the absolute path or null on error.
 */
fun writeResponseBodyToDisk(response: Response<ResponseBody>, isThumbnail: Boolean = false): String? {
    if (response.body() == null) {
        UtilsLog.e(FileUtil::class.java.simpleName, "ERROR: writeResponseBodyToDisk response body == null")
        return null
    }
    val body = response.body()!!
    val mediaFilesDir: File =
        if (DeviceMemoryUtil.externalMemoryAvailable()) File(
            App.getContext().getExternalFilesDir(null),
            "Media"
        )
        else File(Environment.getDataDirectory(), "Media")
    if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()

    // The folder is the top-level type, so "image/jpeg" goes to Media/image. A body with no
    // content type goes to Media/files.
    var contentType = if (body.contentType() != null) {
        getFileContentType(body.contentType().toString())
    } else "files"
    // A raw header exactly equal to "vcf" sends the file to Media/contacts.
    if (response.headers()["content-type"] != null && response.headers()["content-type"] == "vcf") {
        contentType = "contacts"
    }

    val contactsDir =
        File(App.getContext().getExternalFilesDir(null), "Media/${contentType}")
    if (!contactsDir.exists()) contactsDir.mkdir()

    // The subtype becomes the extension of generated names, e.g. "jpeg". If the body has no media
    // type it falls back to the raw header, then "*".
    val subtype = body.contentType()?.subtype() ?: response.headers()["content-type"] ?: "*"
    val fileName = response.headers()["content-disposition"]?.let {
        // For 'attachment; filename="report.pdf"' this gives "report.pdf". If either quote is
        // missing, the missing-delimiter value keeps the whole header text.
        it.substringAfter("filename=\"", it).substringBefore("\"", it)
    }

    // Uses a timestamp name when there is no usable name: no header, a decode failure, or a name
    // that ends in "/", "." or "..".
    var finalFileName = when {
        fileName.isNullOrEmpty() ->
            "${UtilDate.getTimestampByCurrentTimezone(App.getContext())}.$subtype"
        else -> decodeUrlFileName(fileName)?.let { lastPathSegment(it) } ?:
            "${UtilDate.getTimestampByCurrentTimezone(App.getContext())}.$subtype"
    }

    var path: String = if (isThumbnail) {
        "${File.separator}$contentType${File.separator}Thumbnail-$finalFileName"
    } else {
        "${File.separator}$contentType${File.separator}$finalFileName"
    }
    var outFile = File(mediaFilesDir, path)
    var index = 1
    // Adds "(1)", "(2)", … before the name until the path is free, so earlier downloads are not
    // overwritten.
    while (outFile.exists()) {
        path = "${File.separator}$contentType${File.separator}(${index})$finalFileName"
        outFile = File(mediaFilesDir, path)
        index++
    }

    try {
        body.byteStream().use { input ->
            FileOutputStream(outFile).use { output ->
                input.copyTo(output)
            }
        }
        return outFile.absolutePath
    } catch (e: IOException) {
        UtilsLog.e(FileUtil::class.java.simpleName, "ERROR: writeResponseBodyToDisk e: $e")
    }

    // Reached only after an IOException. It removes a partly written file so that no truncated
    // download is left behind.
    if (outFile.exists()) outFile.delete()

    return null
}

// ======================================= COMPRESSION =======================================

fun compressedImageFile(filePath: String, width: Int, height: Int, maxImageSize: Int): InputStream? {
    //получаем расширение здесь
    val formatName = filePath.substring(filePath.lastIndexOf(".") + 1)
    // Only an extension of exactly "png" keeps PNG. Everything else, including "PNG" or "jpg", is
    // compressed as JPEG.
    val format = if (formatName == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    UtilsLog.d("FileUtil.Kt", "compressedImageFile $filePath, format - $format")

    if (filePath.isNotEmpty()) {
        var stream: ByteArrayOutputStream = ByteArrayOutputStream()
        // Starts above any real size, so the loop condition holds until a compressed size has been
        // measured.
        var byteCounts = Integer.MAX_VALUE
        try {
            val bmpPic = shrinkBitmap(filePath, width, height)

            // снижаем качество шагами по 10, пока размер больше maxImageSize
            var quality = 100
            // Each pass compresses again from the same bitmap at 10 points lower quality. With a
            // 30720-byte cap, sizes of 80000, 45000 and 28000 at qualities 100, 90 and 80 stop
            // after the third pass.
            do {
                if (bmpPic != null) {
                    // Clears the previous attempt so that size() measures only the current one.
                    stream.reset()
                    bmpPic.compress(format, quality, stream)
                    byteCounts = stream.size()
                    UtilsLog.d("FileUtil", "quality: $quality -> length: $byteCounts bytes")
                    quality -= 10
                }
            } while (byteCounts > maxImageSize)

            // Copies the bytes that passed the size check into a new stream, so the output stream
            // can be closed.
            val bis = ByteArrayInputStream(stream.toByteArray())
            stream.close()
            return bis
        } catch (e: Exception) {
            UtilsLog.d("FileUtil", "\"Exception when compressing file image: " + e.message)
            return null
        }
    } else return null
}

//уменьшаем изображение до заданных размеров
fun shrinkBitmap(file: String?, width: Int, height: Int): Bitmap? {
    //получаем расширение здесь
    val formatName = file?.substring(file.lastIndexOf("."))
    // The extension is taken with its dot here, e.g. ".png". The chosen format only affects the
    // throwaway compression below.
    val format = if (formatName == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    UtilsLog.d("FileUtil.Kt", "shrinkBitmap $file, format: $format")

    val bmpFactoryOptions = BitmapFactory.Options()
    // This first decode reads only the width and height into outWidth and outHeight. It allocates
    // no pixels.
    bmpFactoryOptions.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file, bmpFactoryOptions)

    // The ratios are rounded up, so the result never exceeds the target. For example, 4000×3000
    // into 1024×768 gives ceil(3.9) = 4 for both.
    var heightRatio = ceil(bmpFactoryOptions.outHeight.toDouble() / height.toDouble()).toInt()
    var widthRatio = ceil(bmpFactoryOptions.outWidth.toDouble() / width.toDouble()).toInt()

    // The larger ratio wins, so both dimensions fit. An image already within bounds keeps the
    // default sample size and is decoded at full size.
    if (heightRatio > 1 || widthRatio > 1) {
        if (heightRatio > widthRatio) {
            bmpFactoryOptions.inSampleSize = heightRatio
        } else {
            bmpFactoryOptions.inSampleSize = widthRatio
        }
    }

    bmpFactoryOptions.inJustDecodeBounds = false
    // This second decode produces the real, downsampled pixels.
    val bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions)

    val outputStream = ByteArrayOutputStream()
    bitmap.compress(format, 100, outputStream)
    return bitmap
}

/**
 * This is a synchronous call doing IO and a repeated compression cycle,
 * don't call it from the main thread.
 */
fun writeThumbnailToDiskSync(filePath: String, width: Int, height: Int): String? {
    // Caps the thumbnail at 30 KiB (30 × 1024 bytes) and blocks while compressing.
    val compressedFile = compressedImageFile(filePath, width, height, 30 * 1024)
    if (compressedFile == null) {
        UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk error: InputStream = null")
        return null
    } else {
        try {
            val mediaFilesDir = File(App.getContext().getExternalFilesDir(null), "Media")
            if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()
            val contactsDir = File(App.getContext().getExternalFilesDir(null), "Media/image")
            if (!contactsDir.exists()) contactsDir.mkdir()

            // The name always ends in ".jpeg", and the timestamp keeps thumbnails from the same
            // directory apart.
            val path = contactsDir.toString() + "/" + "Thumbnail-" + UtilDate.getTimestampByCurrentTimezone(App.getContext()).toString() + ".jpeg"
            val outFile = File(path)

            UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk start write to: $outFile")

            // Streams the in-memory compressed bytes into the file. The file stream is closed even
            // on failure.
            FileOutputStream(outFile).use { outputStream ->
                compressedFile.copyTo(outputStream)
            }

            return outFile.absolutePath
        } catch (e: IOException) {
            UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk error: $e")
            return null
        }
    }
}

/**
 * Does the same work as writeThumbnailToDiskSync but reports through the callback instead of
 * returning a value. It still runs on the caller's thread.
 */
fun writeThumbnailToDisk(filePath: String, width: Int, height: Int, callback: ITaskResultEx<String>) {
    val compressedFile = compressedImageFile(filePath, width, height, 30 * 1024)
    if (compressedFile == null) {
        UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk error: InputStream = null")
        // A compression failure reports an error with no code and no message.
        callback.error(null,null)
    } else {
        try {
            val mediaFilesDir = File(App.getContext().getExternalFilesDir(null), "Media")
            if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()
            val contactsDir = File(App.getContext().getExternalFilesDir(null), "Media/image")
            if (!contactsDir.exists()) contactsDir.mkdir()

            val path = contactsDir.toString() + "/" + "Thumbnail-" + UtilDate.getTimestampByCurrentTimezone(App.getContext()).toString() + ".jpeg"
            val outFile = File(path)

            UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk start write to: $outFile")

            FileOutputStream(outFile).use { outputStream ->
                compressedFile.copyTo(outputStream)
            }

            callback.result(outFile.absolutePath)
        } catch (e: IOException) {
            UtilsLog.d("FileUtil.Kt", "writeThumbnailToDisk error: $e")
            // A write failure passes the exception's message to the callback.
            callback.error(null,e.localizedMessage)
        }
    }
}

/**
 * Get Thumbnail from Video file
 *
 * @param filepath Path of video
 * @param w width (not used)
 * @param h height (not used)
 */
fun extractThumbnailFromVideo(filepath: String, w: Int = -1, h: Int = -1): String? {
    // The system chooses the frame and the MINI_KIND size. The w and h arguments play no part in
    // it.
    val thumbnail = try {
        ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND)
    } catch (e: Exception) {
        UtilsLog.e(FileUtil::class.java.simpleName, "extractThumbnailFromVideo error: ${e}")
        e.printStackTrace()
        return null
    }

    var cacheThumbnailPath = App.getContext().cacheDir
    // Thumbnails go to cache/thumbnail, so they are not stored under Media.
    val thumbnailPath = File(cacheThumbnailPath, "/thumbnail/")
    if (!thumbnailPath.exists()) {
        if (!thumbnailPath.mkdir()) {
            UtilsLog.e(FileUtil::class.java.simpleName, "Cannot create a directory!")
        } else {
            thumbnailPath.mkdirs()
        }
    }
    // The file name is timestamped, and the file is only created when the bitmap is written below.
    val thumbName = File(thumbnailPath, "Thumbnail-${UtilDate.getTimestampByCurrentTimezone(App.getContext())}.jpeg")

    UtilsLog.e(FileUtil::class.java.simpleName, "extractThumbnailFromVideo: Thumbnail: $thumbnail -> save to: $thumbName")

    // A video the system cannot read gives a null bitmap and returns null before any file is
    // opened.
    if (thumbnail == null) return null
    var out: FileOutputStream? = null
    var result: String? = thumbName.absolutePath
    try {
        out = FileOutputStream(thumbName.toString())
        // Writes the frame as JPEG at maximum quality.
        thumbnail?.compress(Bitmap.CompressFormat.JPEG, 100, out)
    } catch (e: IOException) {
        UtilsLog.e(FileUtil::class.java.simpleName, "extractThumbnailFromVideo " + e.localizedMessage)
        result = null
    } finally {
        // Closes the stream on both success and failure. The path is still returned if compress
        // itself reports failure.
        out?.close()
    }
    return result
}

fun createThumbnailAndWriteToDisk(filepath: String, callback: ITaskResultEx<String>) {
    // Unknown types and files that cannot be turned into a bitmap are reported as a successful
    // null result, not as an error.
    val mime = getFileMimeType(filepath) ?: return callback.result(null)
    val contentType = getFileContentType(mime)
    // Keeps the source extension with its dot, e.g. ".png", for the output name.
    val formatName = filepath.substring(filepath.lastIndexOf("."))
    val bmp = createThumbnailImage(filepath) ?: return callback.result(null)

    val mediaFilesDir = File(App.getContext().getExternalFilesDir(null), "Media")
    if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()
    val fileDir = File(App.getContext().getExternalFilesDir(null), "Media/${contentType}")
    if (!fileDir.exists()) fileDir.mkdir()

    // The path resolves to Media/<top-level type>/Thumbnail-<timestamp><source extension>.
    val path = "${File.separator}$contentType${File.separator}Thumbnail-${UtilDate.getTimestampByCurrentTimezone(App.getContext())}$formatName"
    val outFile = File(mediaFilesDir, path)

    try {
        val inputStream: InputStream
        val outputStream: OutputStream
        val buffer = ByteArray(4 * 1024)
        var read: Int = 0

        val stream = ByteArrayOutputStream()
        // The bitmap is encoded as JPEG at quality 80 in memory before it is written.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream)

        inputStream = ByteArrayInputStream(stream.toByteArray())
        outputStream = FileOutputStream(outFile)
        outputStream.use {
            // Copies in 4 KiB chunks until read returns -1.
            while (inputStream.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
            }
            outputStream.flush()
        }

        return callback.result(outFile.absolutePath)
    } catch (e: IOException) {
        // Only IOExceptions reach the callback as errors. Other exceptions propagate to the
        // caller.
        return callback.error(null, e.localizedMessage)
    }
}

fun needToCreateThumbnail(filepath: String): Boolean {
    // Relies on the extension only, so a file with no recognised extension never gets a thumbnail.
    val mime = getFileMimeType(filepath) ?: return false
    val contType = getFileContentType(mime)
    return when {
        // Compares the top-level type with the lowercased toString() of the IMAGE and VIDEO
        // constants.
        contType == MessageContentTypeEnum.IMAGE.toString().lowercase() -> true
        contType == MessageContentTypeEnum.VIDEO.toString().lowercase() -> true
        else -> false
    }
}

fun File.getMediaDuration(): Long {
    // A missing file is reported as zero duration rather than as an error.
    if (!this.exists()) return 0
    val mediaMetadataRetriever = MediaMetadataRetriever()
    val durationStr = try {
        // The absolute path is parsed as a URI with no scheme. The retriever is released in
        // finally even if this call throws, and the exception then propagates.
        mediaMetadataRetriever.setDataSource(App.getContext(), Uri.parse(this.absolutePath))
        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    } finally {
        mediaMetadataRetriever.release()
    }
    // The duration is in milliseconds. A missing or non-numeric value gives 0.
    return durationStr?.toLongOrNull() ?: 0
}

fun File.getMediaDurationRaw(): Double {
    if (!this.exists()) return 0.0
    val mediaMetadataRetriever = MediaMetadataRetriever()
    val durationStr = try {
        mediaMetadataRetriever.setDataSource(App.getContext(), Uri.parse(this.absolutePath))
        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    } finally {
        mediaMetadataRetriever.release()
    }
    // Returns the same milliseconds as getMediaDuration, but as a Double for callers that round it
    // themselves.
    return durationStr?.toDouble() ?: 0.0
}

fun createVcardFileData(contactData: ContactData?, contactDataJson: String?, vcardFilepath: String?): Pair<File, ContactData?>? {
    var result: Pair<File, ContactData?>? = null

    val file: File
    val contactId: Int
    var contactData = contactData

    // Without a ContactData object, both the JSON and a vCard path are required, and either
    // missing one returns null.
    if (contactData == null) {
        if (contactDataJson == null) return null
        if (vcardFilepath == null) return null

        // Parses the JSON as AContactData and registers a Uri deserializer so that Uri fields can
        // be rebuilt.
        val contactObject = object : TypeToken<AContactData?>() {}.getType()
        val gsonAContactData = GsonBuilder()
            .registerTypeAdapter(Uri::class.java, UtilsJson.UriDeserializer())
            .create()

        try {
            contactData = gsonAContactData.fromJson<AContactData>(contactDataJson, contactObject)

            val contactDisplayName = ContactManager.getDisplayName(contactData)
            contactId = contactData.contactId

            // Reuses the given vCard file if it exists. Otherwise it derives
            // Media/contacts/<name>.vcf from the display name.
            file = if (File(vcardFilepath).exists()) {
                File(vcardFilepath)
            } else {
                getVCardFile(contactDisplayName)
            }
        } catch (e: Exception) {
            // Any parse or lookup failure in this branch returns null instead of a partial pair.
            UtilsLog.e(FileUtil::class.java.simpleName, "ERROR: Send contact message convertation error: $e")
            return null
        }
    } else {
        val contactDisplayName = ContactManager.getDisplayName(contactData)
        file = getVCardFile(contactDisplayName)
        contactId = contactData.contactId
    }

    // The export runs only if the contact is still found by id. Otherwise the pair is returned
    // with the file as it is.
    val contactById = ContactManager.getContactById(contactId)
    if (contactById != null) {
        var index = 1
        // Retries the export while the file is empty. Because index starts at 1 and stops at 10,
        // there are at most 9 attempts.
        do {
            if (index > 1) {
                Log.i(FileUtil::class.java.simpleName, "convertToVcfFile error, try again: $index")
            }
            UtilIntentContacts.convertToVcfFile(App.getActivity(), contactId, file)
            index++
        } while (file.length() == 0L && index < 10)
    }

    // The pair is returned even if the file is still empty after the retries.
    result = Pair(file, contactData)

    return result
}

// сохранение bitmap на диск
@Suppress("DEPRECATION")
fun saveImage(context: Context, img: Bitmap?): String? {
    // A null bitmap returns null without creating any directories.
    if (img == null) return null

    val mediaFilesDir = File(context.getExternalFilesDir(null), "Media")
    if (!mediaFilesDir.exists()) mediaFilesDir.mkdir()
    // The folder name is the toString() of the Picture media type, under Media.
    val imageDir = File(mediaFilesDir, HelperMediaContent.MediaTypes.Picture.toString())
    if (!imageDir.exists()) imageDir.mkdir()

    val picture = File(imageDir, "${UtilDate.getTimestampByCurrentTimezone(App.getContext())}.png")

    try {
        val fileOutputStream = FileOutputStream(picture)
        // Writes PNG. Its name is the current timestamp, so a second save with the same timestamp
        // overwrites the first.
        img.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        return picture.path
    } catch (e: Exception) {
        // Any failure is printed and ends in null. The stream is not closed on that path.
        e.printStackTrace()
    }
    return null
}

fun getVideoTime(path: String): String {
    val file = File(path)
    // Example: 125400 ms gives 125.4 s, which rounds to 125 s, that is 2 minutes and 5 s, so the
    // result is "02:05". The result is "" whenever the seconds part rounds to 0.
    val secondsShort = file.getMediaDurationRaw() / 1000
    val seconds = secondsShort.roundToLong() % 60
    // Minutes are not split into hours, so 3725 s gives "62:05".
    val minutes = secondsShort.roundToLong() / 60
    val time = if (seconds == 0L) {
        ""
    } else {
        // Minutes and seconds below 10 are padded with a leading zero, so 65 s gives "01:05".
        val minPrefix = if (minutes < 10) "0" else ""
        val secPrefix = if (seconds < 10) "0" else ""
        "$minPrefix$minutes:$secPrefix$seconds"
    }
    return time
}
