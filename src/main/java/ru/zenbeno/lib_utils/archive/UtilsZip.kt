/*
 * Extracts a zip archive from the app assets into pathDest. Directory entries become folders, and
 * each file entry is copied in 1024-byte chunks after its parent folders are created. The method
 * returns true once every entry is written. Any IOException is printed and gives false, and files
 * already extracted stay on disk.
 */
package ru.zenbeno.lib_utils.archive

import android.content.res.AssetManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object UtilsZip {
    fun unpackZipFromAssets(assets: AssetManager, pathSource: String, pathDest: String): Boolean {
        try {
            val iss = assets.open(pathSource)
            val zis = ZipInputStream(BufferedInputStream(iss))
            try {
            var ze: ZipEntry?
            val buffer = ByteArray(1024)
            var count: Int

            while (zis.nextEntry.also { ze = it } != null) {
                val filename = ze!!.name

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze!!.isDirectory) {
                    // Entry names are joined to pathDest as given, so nested names like a/b/
                    // become nested folders.
                    val fmd = File("$pathDest/$filename")
                    fmd.mkdirs()
                    continue
                }

                // Parent folders are made here as well, because an archive may list a file before
                // its directory entry or omit directory entries entirely.
                File("$pathDest/$filename").parentFile?.mkdirs()
                val fout = FileOutputStream("$pathDest/$filename")

                // reading and writing
                try {
                    while (zis.read(buffer).also { count = it } != -1) {
                        fout.write(buffer, 0, count)
                    }
                } finally {
                    fout.close()
                }
                zis.closeEntry()
            }
            return true
            } finally {
                // Closing zis also closes the buffered and asset streams under it, on both the
                // return and the exception path.
                zis.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }
}
