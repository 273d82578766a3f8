/*
 * Reports free and total space on the data partition and on external storage through StatFs, as
 * block count times block size. Free space comes back as raw bytes, and totals come back as
 * strings made by formatSize. isNotEnoughStorageSpaceToDownloadFile checks external free space
 * when external storage is mounted and internal free space otherwise.
 */
package ru.telvolin.connect.utils

import android.os.Environment
import android.os.StatFs

object DeviceMemoryUtil {
    fun externalMemoryAvailable() =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return availableBlocks * blockSize
    }

    fun getTotalInternalMemorySize(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        return formatSize(totalBlocks * blockSize)
    }

    fun getAvailableExternalMemorySize(): Long {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return availableBlocks * blockSize
    }

    /**
     * Returns null instead of a size when external storage is not mounted.
     */
    fun getTotalExternalMemorySize(): String? {
        return if (externalMemoryAvailable()) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            val totalBlocks = stat.blockCountLong
            formatSize(totalBlocks * blockSize)
        } else {
            null
        }
    }

    /**
     * Divides by 1024 at most twice, so MB is the largest unit and sizes under 1024 get no suffix;
     * for example, 3,000,000,000 bytes becomes 2929687 KB, then 2861 MB, and prints as 2,861MB.
     */
    fun formatSize(size: Long): String {
        val KB = 1024
        var size = size
        var suffix: String? = null
        if (size >= KB) {
            suffix = "KB"
            size /= KB.toLong()
            if (size >= KB) {
                suffix = "MB"
                size /= KB.toLong()
            }
        }

        val resultBuffer = StringBuilder(size.toString())

        // Inserts a comma every three digits from the right; 2861 has length 4, so a single comma
        // goes at offset 1.
        var commaOffset = resultBuffer.length - 3

        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',')
            commaOffset -= 3
        }

        if (suffix != null) resultBuffer.append(suffix)
        return resultBuffer.toString()
    }

    fun isNotEnoughStorageSpaceToDownloadFile(fileSize: Long?): Boolean {
        val freeMemory = if (externalMemoryAvailable()) {
            DeviceMemoryUtil.getAvailableExternalMemorySize()
        } else {
            DeviceMemoryUtil.getAvailableInternalMemorySize()
        }
        // A null file size counts as zero, which free space never falls below, so the result is
        // false.
        return freeMemory < (fileSize ?: 0L)
    }
}
