/*
 * View holder for a plain folder row: it shows only the folder name and reports clicks with the
 * item and its position, which is read when the click happens.
 */
package ru.telvolin.connect.screens.file_explorer.view_holder

import android.content.Context
import android.view.View
import android.widget.TextView
import ru.telvolin.connect.R
import ru.telvolin.connect.entity.EntityFileInformation

class FileExplorerFolderVH(
    context: Context,
    itemView: View,
    val onItemClick: ((EntityFileInformation, Int) -> Unit),
) : BaseFolderVH(itemView) {

    companion object {
        const val LAYOUT_RES = R.layout.item_file_explorer_folder
    }

    override fun bind(model: EntityFileInformation) {
        itemView.apply {
            setOnClickListener { onItemClick?.invoke(model, adapterPosition) }
            findViewById<TextView>(R.id.caption).text = model.fileName
        }
    }
}
