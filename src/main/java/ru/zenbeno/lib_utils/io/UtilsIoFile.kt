/*
 * Wraps java.io.File operations for app storage. It picks a base directory and builds file handles
 * under it. It creates, clears and deletes files and folders, and reads, writes, appends and
 * copies their contents. Names passed to getFile are URL-encoded, and createFile, deleteFile and
 * createDir all go through it, so a name like "a b" becomes "a+b" on disk. Most methods print or
 * log errors and return null or do nothing; copy instead lets an IOException from opening or
 * reading propagate.
 */
package ru.zenbeno.lib_utils.io

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import ru.zenbeno.lib_utils.logs.UtilsLog

@Suppress("unused")
object UtilsIoFile {

    private val TAG = UtilsIoFile::class.java.simpleName

    /// GET ///////////////////////////////////////////////////////////////////////////////////////

    fun getCacheDir(context: Context): File {
        return context.cacheDir
    }

    fun getInnerDir(context: Context): File {
        return context.filesDir
    }

    // Falls back to the inner dir when external storage is not mounted, and to the cache dir on failure
    fun getExternalOrInnerDir(context: Context, dirName: String): File? {
        var file: File? = null
        try {
            // On external storage, dirName becomes a subfolder of the storage root; on the inner
            // path, dirName is ignored and filesDir itself is used.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                file = File(Environment.getExternalStorageDirectory().absolutePath, dirName)
            } else {
                file = getInnerDir(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The chosen dir is created if missing. If mkdirs fails, or no dir was chosen because an
        // exception was thrown, the cache dir is returned instead.
        if (null != file) {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    UtilsLog.e(TAG, "Could not create files directory: " + file.absolutePath)
                    file = getCacheDir(context)
                }
            }
        } else {
            file = getCacheDir(context)
        }

        return file
    }

    fun getFile(dir: File, name: String): File {
        val encodedName: String
        try {
            // URLEncoder turns "/" into "%2F", so a name cannot reach into a subfolder, and spaces
            // become "+".
            encodedName = URLEncoder.encode(name, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw RuntimeException(e)
        }

        return File(dir, encodedName)
    }

    fun getPath(dir: File): String {
        return dir.absolutePath
    }

    fun getDirPath(dir: File, name: String): String {
        // Joins with "/" and applies no encoding, unlike getFile, so getDirPath(dir, "a b") and
        // getFile(dir, "a b") name different entries.
        return getPath(dir) + "/" + name
    }

    /// FILE //////////////////////////////////////////////////////////////////////////////////////

    fun createFile(dir: File, name: String): File? {
        val file = getFile(dir, name)
        try {
            // createNewFile returns false when the file already exists, so an existing file yields
            // null just as an error does.
            if (file.createNewFile()) {
                return file
            }
        } catch (e: Exception) {
            UtilsLog.e(TAG, "create file error", e)
        }

        return null
    }

    fun deleteFile(dir: File, name: String) {
        val file = getFile(dir, name)
        // A missing file is silently ignored, and a failed delete is only logged.
        if (!file.exists()) return
        if (!file.delete()) UtilsLog.e(TAG, "Could not delete file: $name", null)
    }

    fun getFiles(dir: File): Array<File> {
        return dir.listFiles() ?: emptyArray()
    }

    fun clearFilesInDir(dir: File) {
        // Only direct entries are deleted; a non-empty subfolder fails to delete and is left in
        // place without any report.
        val list = dir.listFiles() ?: return
        for (f in list) {
            f.delete()
        }
    }

    /// DIRECTORY /////////////////////////////////////////////////////////////////////////////////
    fun createDir(dir: File, name: String, clearIfExist: Boolean): File {
        val innerDir = getFile(dir, name)
        if (!innerDir.exists()) {
            // mkdir creates only the last level, so the parent dir must already exist; its result
            // is not checked.
            innerDir.mkdir()
        } else if (clearIfExist && dir.isDirectory) {
            clearDir(innerDir)
        }

        // The handle is returned whether or not creation succeeded.
        return innerDir
    }

    /**
     * Recurses depth first: each subfolder is emptied before it is deleted, because File.delete
     * fails on a non-empty directory. The dir passed in is kept.
     */
    fun clearDir(dir: File) {
        if (!dir.isDirectory) return
        for (s in dir.list() ?: return) {
            val file = File(dir, s)
            if (file.isDirectory) {
                clearDir(file)
            }
            file.delete()
        }
    }

    fun clearPath(path: String) {
        // A path that is not a directory, including a plain file, is left untouched.
        val file = File(path)
        if (file.isDirectory) {
            clearDir(file)
        }
    }

    fun deleteDir(dir: File) {
        // The contents are cleared first because delete only removes empty directories; for a
        // plain file, clearDir does nothing and the file itself is deleted.
        clearDir(dir)
        dir.delete()
    }

    fun deletePath(path: String) {
        deleteDir(File(path))
    }

    fun readTextFile(file: File): String? {
        var str: String? = null
        var reader: BufferedReader? = null

        try {
            reader = BufferedReader(FileReader(file))
            var line = reader.readLine()
            while (line != null) {
                // Lines are concatenated with no separator, and an empty file returns null rather
                // than an empty string.
                str = if (str == null) line else str + line
                line = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return str
    }

    fun getFileInputStream(file: File): InputStream? {
        var f: InputStream? = null
        try {
            // A missing or unreadable file yields null; the caller must close any returned stream.
            f = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return f
    }

    fun writeTextFile(file: File, text: String) {
        var writer: BufferedWriter? = null

        try {
            // FileWriter without the append flag truncates the file, so earlier content is
            // replaced.
            writer = BufferedWriter(FileWriter(file))
            writer.write(text)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (writer != null) {
                    writer.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    fun writeByteArrayFile(file: File, bytes: ByteArray) {
        try {
            // writeBytes replaces the file's content with the whole array.
            file.writeBytes(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun appendTextFile(file: File, text: String) {
        var writer: BufferedWriter? = null

        try {
            // Append mode adds text after existing content and creates the file if it is absent.
            writer = BufferedWriter(FileWriter(file, true))
            writer.append(text)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        var input: FileInputStream? = null
        var output: OutputStream? = null

        try {
            input = FileInputStream(src)
            output = FileOutputStream(dst)

            // Copies in 1024-byte chunks until read returns -1 at end of stream; dst is truncated
            // first if it exists.
            val buf = ByteArray(1024)
            var len = input.read(buf)
            while (len > 0) {
                output.write(buf, 0, len)
                len = input.read(buf)
            }
        } finally {
            if (null != input) {
                try {
                    input.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (null != output) {
                try {
                    output.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
