package ru.zenbeno.lib_utils.io

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import ru.zenbeno.lib_utils.logs.UtilsLog

@Suppress("unused")
object UtilsIoUri {

    private val TAG = UtilsIoUri::class.java.simpleName

    /**
     * A file path for the uri: the path itself for file uris, the media "_data" column for content uris that have
     * one, else a copy of the content in the cache dir ("" when the content cannot be read).
     */
    fun getPath(context: Context, uri: Uri): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        queryString(context, uri, MediaStore.MediaColumns.DATA)?.let { if (File(it).canRead()) return it }
        return try {
            val name = queryString(context, uri, OpenableColumns.DISPLAY_NAME) ?: (uri.lastPathSegment ?: "file")
            val file = UtilsIoFile.getFile(UtilsIoFile.getCacheDir(context), name)
            context.contentResolver.openInputStream(uri)!!.use { UtilsIoStream.copy(it, FileOutputStream(file), true) }
            file.absolutePath
        } catch (e: Exception) {
            UtilsLog.e(TAG, "getPath", e)
            ""
        }
    }

    /**
     * The contact id of a contacts Data row uri (e.g. a picked phone number), or null.
     */
    fun getDataContactId(context: Context, uri: Uri): String? {
        return queryString(context, uri, ContactsContract.Data.CONTACT_ID)
    }

    private fun queryString(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(column)) else null
            }
        } catch (e: Exception) {
            UtilsLog.e(TAG, "query $column", e)
            null
        }
    }
}
