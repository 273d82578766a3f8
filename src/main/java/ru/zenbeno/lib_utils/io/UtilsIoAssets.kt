/*
 * Helpers for files bundled in the app's assets, all going through AssetManager. They check
 * whether an asset exists, open it as a raw stream, copy it into the cache dir as a real File, or
 * read it as UTF-8 text. Failures are printed or logged and reported as false or null rather than
 * thrown. The copy path hands both streams to UtilsIoStream.copy with close set, so the caller
 * only receives the File.
 */
package ru.zenbeno.lib_utils.io

import android.content.Context
import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import ru.zenbeno.lib_utils.logs.UtilsLog

@Suppress("unused")
object UtilsIoAssets {

    private val TAG = UtilsIoAssets::class.java.simpleName

    fun assetExists(context: Context, path: String): Boolean {
        return assetExists(context.assets, path)
    }

    fun assetExists(assets: AssetManager, path: String): Boolean {
        try {
            // Existence is probed by opening the asset and closing it at once; any IOException,
            // including a missing asset, yields false.
            assets.open(path).close()
            return true
        } catch (e: FileNotFoundException) {
            UtilsLog.d(TAG, "asset is not exist: $path")
        } catch (e: IOException) {
            UtilsLog.d(TAG, "asset is not exist: $path")
        }

        return false
    }

    fun getAssetFileInputStream(context: Context, path: String): InputStream? {
        return try {
            // The caller owns the returned stream and must close it; any exception yields null.
            context.assets.open(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun getAssetFile(context: Context, path: String): File? {
        var file: File? = null

        return try {
            // The copy goes under cacheDir at the same relative path and replaces any earlier
            // copy. For a nested path such as "a/b.txt", the parent folder is not created here, so
            // FileOutputStream fails and null is returned unless that folder already exists.
            file = File(context.cacheDir, path)
            val assetInputStream = context.assets.open(path)
            val assetFile = try {
                FileOutputStream(file)
            } catch (e: IOException) {
                // The asset stream is closed here because the copy that would close it never runs.
                assetInputStream.close()
                throw e
            }
            // With close set to true, the copy closes both streams when it finishes or fails.
            UtilsIoStream.copy(assetInputStream, assetFile, true)
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    }

    fun readAssetFile(context: Context, path: String): String? {
        return readAssetFile(context.assets, path)
    }

    fun readAssetFile(assets: AssetManager, path: String): String? {
        val sb = StringBuilder()
        var inStream: InputStream? = null
        var reader: BufferedReader? = null
        try {
            inStream = assets.open(path)
            reader = BufferedReader(
                InputStreamReader(inStream, "UTF-8")
            )
            // Lines are joined without separators, so line breaks are dropped: "a\nb" reads as
            // "ab".
            var mLine = reader.readLine()
            while (mLine != null) {
                sb.append(mLine)
                mLine = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            if (null != inStream) {
                try {
                    inStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (null != reader) {
                try {
                    reader.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return sb.toString()
    }
}
