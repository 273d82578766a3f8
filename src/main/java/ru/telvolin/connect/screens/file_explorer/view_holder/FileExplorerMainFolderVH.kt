/*
 * View holder for a top-level storage row that shows a label and a line with free and total space.
 * It takes these figures from the volume's own stats or, for other items, from the file system at
 * the item's path.
 */
package ru.telvolin.connect.screens.file_explorer.view_holder

import android.content.Context
import android.view.View
import android.widget.TextView
import java.io.File
import ru.telvolin.connect.R
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.utils.UtilStorage

class FileExplorerMainFolderVH(
    context: Context,
    itemView: View,
    val onItemClick: ((EntityFileInformation, Int) -> Unit),
) : BaseFolderVH(itemView) {

    companion object {
        const val LAYOUT_RES = R.layout.item_file_explorer_main_folder
    }

    override fun bind(model: EntityFileInformation) {

        var freeSpace = 0L
        var totalSpace = 0L

        itemView.apply {
            setOnClickListener { onItemClick?.invoke(model, adapterPosition) }

            if (model is UtilStorage.VolumeStats) {
                findViewById<TextView>(R.id.caption).text = model.mStorageVolume
                    .getDescription(context)
                // Free space comes from the stats: a total of 64 GB with 20 GB used gives 44 GB
                // free.
                freeSpace = model.totalSpace - model.usedSpace
                totalSpace = model.totalSpace
            } else {
                findViewById<TextView>(R.id.caption).text = model.fileName
                val mainFolderInfo = File(model.path)
                // java.io.File reports 0 for both figures when the path does not name a partition,
                // so the line then shows zero for each.
                freeSpace = mainFolderInfo.freeSpace
                totalSpace = mainFolderInfo.totalSpace
            }

            // The string resource takes free space first and total space second.
            findViewById<TextView>(R.id.info).text = String.format(
                context.getString(R.string.holder_main_file_description),
                HelperMediaContent.formatFileSize(freeSpace),
                HelperMediaContent.formatFileSize(totalSpace)
            )
        }
    }
}
