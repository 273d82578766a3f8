/*
 * Helpers for chat media: keep only media records whose files exist, insert month and year caption
 * rows into a media list, fetch and parse Open Graph tags for link previews, and shrink images
 * into JPEG files under the app's external files directory. compressImage asks getOutputFile for a
 * destination path and calculateInSampleSize for a decode sampling step.
 * getScaledForDifferentSizesMediaFileMap may call compressImage once per compression level to
 * report real output sizes. The object holds no state, so each call stands alone. Compression
 * reads the image twice through one BitmapFactory.Options instance, first for bounds only and then
 * for pixels, so the steps in between depend on that order.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.random.Random
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_async.interfaces.ITaskResultEx
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.dialogs.DialogChatCompressMedia.Companion.CompressTypeEnum
import ru.telvolin.connect.helpers.chats.models.chat.HtmlOgTagsModel
import ru.telvolin.connect.helpers.contacts_information.models.CaptionChatMaterialModel
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.toDateTimeCompat

object HelperChatMedia {

    /**
     * Returns a new mutable list holding only records whose path is non-empty and names an
     * existing file; the input list is left as it is.
     */
    fun filterMediasList(medias: List<ChatMedia>): MutableList<ChatMedia> {
        return medias.filter { it.path.isNotEmpty() && File(it.path).exists() }.toMutableList()
    }

    /*
    * @orderByDateDesc - sort list by desc date if true, else keep the given order
    */
    fun createDateHeaders(
        listData: MutableList<IBaseChatMaterialsModel>,
        orderByDateDesc: Boolean = false
    ): MutableList<IBaseChatMaterialsModel> {
        val newDataList = mutableListOf<IBaseChatMaterialsModel>()
        // Sorting reorders the caller's listData in place, and the cast needs every element to be
        // a ChatMedia whenever sorting is requested.
        if (orderByDateDesc && listData.size > 1) {
            listData.sortByDescending {
                (it as ChatMedia).timestamp
            }
        }
        // Timestamp of the media that last produced a caption; it stays null until the first
        // ChatMedia is seen, so that item always gets a caption.
        var lastModelTimestamp: Date? = null
        listData.forEach { model ->
            if (model is ChatMedia) {
                // A change of year gets a "month year" caption, the same month adds nothing, and
                // any other case gets a month-only caption. Example: March, March, January of year
                // N, then December of year N-1 gives "March" before the first item, "January"
                // before the third and "December N-1" before the fourth.
                if (
                    lastModelTimestamp != null &&
                    lastModelTimestamp?.toDateTimeCompat()?.year != model.timestamp.toDateTimeCompat()?.year
                ) {
                    newDataList.add(
                        CaptionChatMaterialModel(
                            UtilsFormatDate.parseDateToString(model.timestamp, "LLLL yyyy").toString()
                                .capitalize()
                        )
                    )
                    lastModelTimestamp = model.timestamp
                } else
                    if (
                        lastModelTimestamp != null &&
                        lastModelTimestamp?.toDateTimeCompat()?.monthValue == model.timestamp.toDateTimeCompat()?.monthValue
                    )
                    else {
                        newDataList.add(
                            CaptionChatMaterialModel(
                                UtilsFormatDate.parseDateToString(model.timestamp, "LLLL").toString()
                                    .capitalize()
                            )
                        )
                        lastModelTimestamp = model.timestamp
                    }
            }
            // Every model is appended after its caption, if any; items that are not ChatMedia
            // never create or reset captions.
            newDataList.add(model)
        }
        return newDataList
    }

    /**
     * With an empty link nothing is requested and the callback never fires; the callback gets the
     * link as passed in, not the prefixed one.
     */
    fun getSiteOpenGraphMetaTags(link: String, callback: (String, String, String) -> Unit) {
        if (link.isNotEmpty()) {
            val linkClear = UtilFormatLink.addHttpPrefixIfNotExists(link)
            ControllerApi.getHtmlOgTags(linkClear, true, object : ITaskResultEx<HtmlOgTagsModel?> {
                override fun result(model: HtmlOgTagsModel?) {
                    // A null model and the error path both end without calling back, so the caller
                    // gets no signal on failure.
                    model?.let {
                        // A missing description or image path is passed to the callback as an
                        // empty string.
                        callback(link, it.description ?: "", it.imageFilepath ?: "")
                    }
                }

                override fun error(code: String?, text: String?) {}
            })
        }
    }

    /**
     * Each field has a fallback: title from og:title, then the page title; description from
     * og:description, then the first meta description; image from og:image, then the shortcut
     * icon. Returns null unless all three are non-empty.
     */
    fun parseOGTags(response: String): HtmlOgTagsModel? {
        val document: Document = Jsoup.parse(response)

        val ogTitle = document.select("meta[property=og:title]")
        val ogDescription = document.select("meta[property=og:description]")
        val ogImage = document.select("meta[property=og:image]")

        val title: String = if (ogTitle.isNotEmpty()) ogTitle.attr("content") else if (document.title()
                ?.isNotEmpty() == true
        ) document.title() else ""
        val description: String =
            if (ogDescription.isNotEmpty()) ogDescription.attr("content") else if (document.select("meta[name=description]").isNotEmpty()
            ) document.select("meta[name=description]").first()!!.attr("content") else ""
        var imageUrl = if (ogImage.isNotEmpty()) ogImage.attr("content") else ""
        if (ogImage.isEmpty() && document.head().select("link[rel=shortcut icon]").isNotEmpty()) {
            // The icon href is returned as written in the page, so it may be a relative path.
            imageUrl = document.head().select("link[rel=shortcut icon]").first()!!.attr("href")
        }

        return if (title.isNotEmpty() && description.isNotEmpty() && imageUrl.isNotEmpty()) {
            HtmlOgTagsModel(title, description, imageUrl)
        } else null
    }

    /**
     * Maps each CompressTypeEnum, in declaration order because of the LinkedHashMap, to a
     * formatted size string. NONE gets the real file size, and the other levels get either the
     * size of a real compressed file or an estimate.
     */
    fun getScaledForDifferentSizesMediaFileMap(
        context: Context,
        filePath: String,
        mediaViewType: ChatDetailedViewType
    ): Map<CompressTypeEnum, String> {
        val compressesList = enumValues<CompressTypeEnum>()
        val compressesSizesResultAndFileMap = LinkedHashMap<CompressTypeEnum, String>()

        val fileToSendOriginal = File(filePath)
        val fileSendOriginalSize = fileToSendOriginal.length()

        // Real compression is tried only for outgoing images of at most 300000 bytes; other media
        // and larger files get estimates only.
        val mediaShouldCompress =
            mediaViewType == ChatDetailedViewType.OUTCOMING_IMAGE && fileSendOriginalSize <= 300000

        compressesList.forEach { compressType ->
            if (compressType == CompressTypeEnum.NONE) {
                compressesSizesResultAndFileMap[compressType] = UtilFile.getFormattedFileSize(fileToSendOriginal)
            } else {
                // Estimate is the original size times 1.5 times the factor as a percentage: a
                // 200000-byte file with factor 30 gives 200000 × (0.3 + 0.15) = 90000 bytes.
                val emulatedResultSizeLong = fileSendOriginalSize * (compressType.compressFactor * 0.01 + (compressType.compressFactor * 0.01) / 2)
                if (mediaShouldCompress) {
                    // Each call writes a new file under Media/compressed/, and this method does
                    // not delete it after measuring.
                    val compressedFile = compressImage(context, filePath, compressType.compressFactor)
                    if (compressedFile != null) {
                        compressesSizesResultAndFileMap[compressType] = UtilFile.getFormattedFileSize(compressedFile)
                    } else {
                        compressesSizesResultAndFileMap[compressType] = UtilFile.getFormattedFileSize(emulatedResultSizeLong.toLong(), true)
                    }
                } else {
                    compressesSizesResultAndFileMap[compressType] = UtilFile.getFormattedFileSize(emulatedResultSizeLong.toLong(), true)
                }
            }
        }

        return compressesSizesResultAndFileMap
    }

    /**
     * Builds a fresh path in the compressed media directory, creating the directory if needed but
     * not the file; returns null if the source is missing or no extension can be found.
     */
    fun getOutputFile(context: Context, srcFilePath: String, extension: String? = null): File? {
        if (!File(srcFilePath).exists()) {
            return null
        }

        var fullOutputFilePath: File?

        val tmpDirectory = File(context.getExternalFilesDir(null), "Media/compressed/")

        if (!tmpDirectory.exists()) {
            // mkdirs also creates any missing parent directories.
            tmpDirectory.mkdirs()
        }

        try {
            val srcFileExtension = srcFilePath.lastIndexOf(".")
            // An explicit extension wins; otherwise the text after the last dot is used, so
            // "photo.jpg" gives "jpg" and "photo" gives null, which makes the method return null.
            val outputFileExtension = extension ?: if (srcFileExtension != -1) srcFilePath.substring(srcFileExtension + 1, srcFilePath.length) else null

            if (outputFileExtension != null) {
                // A random number from 0 to 99999 plus a timestamp to the second makes name
                // clashes unlikely, though they are not ruled out.
                val random = Random.nextInt(0, 100000)
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT)
                fullOutputFilePath = File(tmpDirectory.absolutePath, "${random}_${sdf.format(Date())}.$outputFileExtension")
                UtilsLog.d(HelperChatMedia::class.java.simpleName, "getTempFile returns: $fullOutputFilePath")
            } else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return fullOutputFilePath
    }

    /**
     * Starts from the rounded ratio of actual to requested size on the smaller axis, then raises
     * the step until the decoded pixel count is at most twice the requested count. Example:
     * 4000×3000 requested as 1000×750 gives ratios 4 and 4, and 12,000,000 / 16 = 750,000 ≤
     * 1,500,000, so it returns 4.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val halfWidth: Int = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // Take the smaller of the height and width ratios
            inSampleSize = if (halfHeight < halfWidth) {
                halfHeight
            } else {
                halfWidth
            }
        }

        val totalPixels = width.toFloat() * height

        // Anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = reqWidth * reqHeight * 2f

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }

        return inSampleSize
    }

    /**
     * Returns the compressed JPEG file, or null if the source is missing, no output path can be
     * built, memory runs out or EXIF or file I/O fails.
     */
    fun compressImage(context: Context, filePath: String?, scaleFactor: Int): File? {
        if (!File(filePath ?: "").exists()) {
            UtilsLog.e(HelperChatMedia::class.java.simpleName, "ERROR: compressImage file not found: $filePath")
            return null
        }
        val outFileNameGenerated = getOutputFile(context, filePath ?: "") ?: return null
        val options = BitmapFactory.Options()
        // by setting this field as true, the actual bitmap pixels are not loaded in the memory.
        // Just the bounds are loaded. If you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true
        var bmp = BitmapFactory.decodeFile(filePath, options)
        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // images smaller than 200px on a side are scaled down a bit more
        val k = if (actualHeight >= 200 && actualWidth >= 200) 1f else 0.8f
        val maxHeightInit = actualHeight * k
        val maxWidthInit = actualWidth * k
        var maxHeight = actualHeight.toFloat()
        var maxWidth = actualWidth.toFloat()
        // Factor 10 caps dimensions at 60%, 30 at 80% and 50 at 100% of the k-scaled size; any
        // other value leaves the caps at the full size, so no shrinking happens. Example: 1000×800
        // at factor 10 caps at 600×480.
        when (scaleFactor) {
            10 -> {
                maxHeight = maxHeightInit * 0.6f
                maxWidth = maxWidthInit * 0.6f
            }

            30 -> {
                maxHeight = maxHeightInit * 0.8f
                maxWidth = maxWidthInit * 0.8f
            }

            50 -> {
                maxHeight = maxHeightInit * 1f
                maxWidth = maxWidthInit * 1f
            }
        }
        // Fits the image inside the caps while keeping its aspect ratio. Because both caps scale
        // by the same factor, the ratios usually match, and the else branch uses the caps
        // directly, e.g. 1000×800 becomes 600×480.
        var imgRatio = (actualWidth.toFloat()) / actualHeight
        val maxRatio = maxWidth / maxHeight
        // Width and height are set
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            when {
                imgRatio < maxRatio -> {
                    imgRatio = maxHeight / actualHeight
                    actualWidth = (imgRatio * actualWidth).toInt()
                    actualHeight = maxHeight.toInt()
                }
                imgRatio > maxRatio -> {
                    imgRatio = maxWidth / actualWidth
                    actualHeight = (imgRatio * actualHeight).toInt()
                    actualWidth = maxWidth.toInt()
                }
                else -> {
                    actualHeight = maxHeight.toInt()
                    actualWidth = maxWidth.toInt()
                }
            }
        }
        // setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        // inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false
        // this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        try { // load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
            return null
        }
        var scaledBitmap: Bitmap? = null
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
            return null
        }
        // After the second decode, outWidth and outHeight hold the sampled bitmap's size, so these
        // ratios stretch the sampled pixels to the target size.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        // Scaling around the centre, together with drawing the bitmap centred, makes it fill the
        // target canvas exactly.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaleMatrix)
        canvas.drawBitmap(
            bmp,
            middleX - bmp.width / 2,
            middleY - bmp.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        // check the rotation of the image and display it properly
        try {
            // Rotation from EXIF is built into the pixels because the re-encoded JPEG does not
            // carry the orientation tag; other orientation values leave an identity matrix.
            val exif = ExifInterface(filePath!!)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            Log.d("EXIF", "Exif: $orientation")
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                    Log.d("EXIF", "Exif: $orientation")
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                    Log.d("EXIF", "Exif: $orientation")
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                    Log.d("EXIF", "Exif: $orientation")
                }
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
        } catch (exception: IOException) {
            exception.printStackTrace()
            return null
        }
        val out: FileOutputStream?
        try {
            out = FileOutputStream(outFileNameGenerated)
            // write the compressed bitmap at the destination specified by filename.
            scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return outFileNameGenerated
    }

    /**
     * Maps the stored compression setting to a CompressTypeEnum; any value that is not MIN, MEDIUM
     * or MAX falls back to NONE.
     */
    fun getCompressMediaRatioFromSettings(): CompressTypeEnum {
        return when (ControllerSettings.getCompressMediaRatio()) {
            SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MIN -> CompressTypeEnum.MIN
            SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MEDIUM -> CompressTypeEnum.MEDIUM
            SettingsMemoryCheckboxDialogVH.SettingsType.COMPRESS_RATIO_MAX -> CompressTypeEnum.MAX
            else -> CompressTypeEnum.NONE
        }
    }
}
