/*
 * Base for the file explorer row holders: each subclass fills its row from one
 * EntityFileInformation in bind, and FileType lists the row kinds whose ordinals serve as view
 * types.
 */
package ru.telvolin.connect.screens.file_explorer.view_holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.entity.EntityFileInformation

abstract class BaseFolderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: EntityFileInformation)

    enum class FileType {
        Folder,
        MainFolder,
        EmptyFolder,
        File;

        companion object {
            fun valueOf(id: Int?): FileType? {
                for (e: FileType in values()) {
                    if (id != null && e.ordinal == id) {
                        return e
                    }
                }
                return null
            }
        }
    }
}
