/*
 * Builds the entries for one level of the file browser. A parent of type EmptyFolder yields the
 * device storage volumes from UtilStorage. Any other parent has its path listed on disk, and each
 * child becomes a Folder or File entry with its name, absolute path, length and modification date.
 */
package ru.telvolin.connect.screens.file_explorer

import android.content.Context

import java.io.File
import java.util.Date

import ru.telvolin.connect.application.App
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.screens.file_explorer.view_holder.BaseFolderVH
import ru.telvolin.connect.utils.UtilStorage

class RepositoryFileExplorer(var context: Context, var controller: ControllerFileExplorer) {

    fun getNextPage(parent: EntityFileInformation): List<EntityFileInformation> {
        val result = mutableListOf<EntityFileInformation>()
        val currentPath = parent.path
        if (parent.itemType == BaseFolderVH.FileType.EmptyFolder) {
            val storageStatsList = UtilStorage.getVolumeStats(App.getActivity())
            result.addAll(storageStatsList)
        } else {
            // listFiles gives null for a path that is not a readable directory, which leaves the
            // result empty; entries keep the order listFiles returns, unsorted.
            File(currentPath).listFiles()?.forEach {
                if (it.isDirectory) {
                    val folder = EntityFileInformation(it.name, "", it.absolutePath, it.length(), Date(it.lastModified()), BaseFolderVH.FileType.Folder)
                    result.add(folder)
                } else {
                    val file = EntityFileInformation(it.name, "", it.absolutePath, it.length(), Date(it.lastModified()), BaseFolderVH.FileType.File)
                    result.add(file)
                }
            }
        }

        return result
    }
}
