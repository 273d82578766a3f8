/*
 * Chooses whether a file's location is labelled as the SD card or as internal memory. The choice
 * depends on the platform version, because the per-path emulation check is only used from Lollipop
 * onward.
 */
package ru.telvolin.connect.helpers

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File
import ru.telvolin.connect.R
import ru.telvolin.connect.entity.EntityFileInformation

object HelperFileExplorer {

    fun getNavigationCaption(context: Context, entityFile: EntityFileInformation): String {

        // From Lollipop on, a path on non-emulated (removable) external storage gets the SD card caption.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Environment.isExternalStorageEmulated(File(entityFile.path))) {
            return context.resources.getString(R.string.external_memory_sd_card)
        }

        // Before Lollipop, a path counts as external only if it is exactly the primary external
        // storage root. A file inside that directory falls through to the internal memory caption.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isDirectoryIsExternal(File(entityFile.path))) {
            return context.resources.getString(R.string.external_memory_sd_card)
        }

        return context.resources.getString(R.string.internal_memory)
    }

    /**
     * The comparison uses absolute paths as plain strings, so differently written paths to the
     * same directory do not match.
     */
    @Suppress("DEPRECATION")
    private fun isDirectoryIsExternal(mainDirectory: File): Boolean =
        Environment.getExternalStorageDirectory().absolutePath.equals(mainDirectory.absolutePath)
}
