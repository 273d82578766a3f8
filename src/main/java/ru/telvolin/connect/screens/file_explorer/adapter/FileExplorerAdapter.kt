/*
 * Adapter that lists EntityFileInformation items in a RecyclerView and picks one of three row
 * holders from each item's type. getItemViewType turns an item into an int, onCreateViewHolder
 * maps that int back to a holder class, and onBindViewHolder passes the item to that holder's
 * bind. File rows also get a getter for adapterType, so they read the current mode each time they
 * bind.
 */
package ru.telvolin.connect.screens.file_explorer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.screens.file_explorer.view_holder.BaseFolderVH
import ru.telvolin.connect.screens.file_explorer.view_holder.FileExplorerFileVH
import ru.telvolin.connect.screens.file_explorer.view_holder.FileExplorerFolderVH
import ru.telvolin.connect.screens.file_explorer.view_holder.FileExplorerMainFolderVH

class FileExplorerAdapter(
    var context: Context,
    var adapterType: AdapterType,
    var onItemClick: ((EntityFileInformation, Int) -> Unit),
    val onItemLongClick: ((EntityFileInformation) -> Unit),
) : RecyclerViewAdapter<EntityFileInformation, BaseFolderVH>() {

    override fun getItemViewType(position: Int): Int {
        // The view type is the ordinal of the item's itemType, and onCreateViewHolder compares it
        // with BaseFolderVH.FileType ordinals, so the two must line up.
        return getItems()[position].itemType.ordinal
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseFolderVH {
        val inflater = LayoutInflater.from(viewGroup.context)

        // Any ordinal other than File's 3 or Folder's 0, such as MainFolder's 1 or EmptyFolder's
        // 2, builds a FileExplorerMainFolderVH.
        return when (viewType) {
            BaseFolderVH.FileType.File.ordinal ->
                FileExplorerFileVH(
                    context,
                    ::getCurrentAdapterType,
                    inflater.inflate(FileExplorerFileVH.LAYOUT_RES, viewGroup, false),
                    onItemClick,
                    onItemLongClick
                )
            BaseFolderVH.FileType.Folder.ordinal ->
                FileExplorerFolderVH(context,
                    inflater.inflate(FileExplorerFolderVH.LAYOUT_RES, viewGroup, false),
                    onItemClick
                )
            else ->
                FileExplorerMainFolderVH(context,
                    inflater.inflate(FileExplorerMainFolderVH.LAYOUT_RES, viewGroup, false),
                    onItemClick
                )
        }
    }

    /**
     * This is passed as a function reference rather than a value, so file holders see a changed
     * adapterType on their next bind without being recreated.
     */
    private fun getCurrentAdapterType(): AdapterType {
        return adapterType
    }

    override fun onBindViewHolder(viewHolder: BaseFolderVH, position: Int) {
        viewHolder.bind(getItem(position))
    }

    enum class AdapterType {
        DEFAULT,
        MULTI_SELECT;

        companion object {
            /**
             * Looks an entry up by ordinal: valueOf(1) gives MULTI_SELECT, while null or an
             * out-of-range id such as 5 gives null.
             */
            fun valueOf(id: Int?): AdapterType? {
                for (e: AdapterType in values()) {
                    if (id != null && e.ordinal == id) {
                        return e
                    }
                }
                return null
            }
        }
    }
}
