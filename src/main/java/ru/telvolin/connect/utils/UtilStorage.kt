package ru.telvolin.connect.utils

import android.content.Context
import android.os.StatFs
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import java.io.File
import java.util.Date
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.screens.file_explorer.view_holder.BaseFolderVH

/**
 * The storage volumes the app can browse, with their sizes.
 */
object UtilStorage {

    /**
     * A storage volume shown as a main folder of the file explorer.
     */
    class VolumeStats(
        val mStorageVolume: StorageVolume,
        path: String,
        val totalSpace: Long,
        val usedSpace: Long
    ) : EntityFileInformation(File(path).name, "", path, totalSpace, Date(), BaseFolderVH.FileType.MainFolder)

    /**
     * One entry per mounted volume, found from the app's external files directories (their roots
     * are the volumes' roots); empty without a context.
     */
    @JvmStatic
    fun getVolumeStats(context: Context?): List<VolumeStats> {
        if (context == null) return emptyList()
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return context.getExternalFilesDirs(null).filterNotNull().mapNotNull { dir ->
            val root = dir.absolutePath.substringBefore("/Android/data")
            val volume = storageManager.getStorageVolume(File(root)) ?: return@mapNotNull null
            val stat = StatFs(root)
            val total = stat.totalBytes
            VolumeStats(volume, root, total, total - stat.availableBytes)
        }
    }
}
