/*
 * Holds the file browser's navigation state: a stack of opened entries whose top is the folder on
 * screen, and the list of selected entries. The screen pushes an entry on entering a folder, pops
 * one on going back, and calls canRead and isFileSizeTooLong before acting on a tap.
 */
package ru.telvolin.connect.screens.file_explorer

import java.io.File

import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.logic.controllers.ControllerSettings

class ControllerFileExplorer {
    private val stackOfPaths = mutableListOf<EntityFileInformation>()
    var listSelect = mutableListOf<EntityFileInformation>()

    /**
     * A default entry seeds the stack as the root, so isMainCatalog stays true until a folder is
     * pushed.
     */
    init {
        addToStack(EntityFileInformation())
    }

    fun getCurrentPathFromStack(): EntityFileInformation? {
        if (stackOfPaths.size == 0) return null
        return stackOfPaths[stackOfPaths.size - 1]
    }

    fun addToStack(entityFile: EntityFileInformation) {
        stackOfPaths.add(entityFile)
    }

    // Returns the previous path and drops the current one from the stack
    fun backToStack(): EntityFileInformation? {
        if (stackOfPaths.size == 0) return null

        // With [root, A, B] this returns A and leaves [root, A]; with a single entry it returns
        // and removes that entry.
        val minusPosition = if (stackOfPaths.size - 2 >= 0) stackOfPaths.size - 2 else 0
        val result = stackOfPaths[minusPosition]

        val removePosition = stackOfPaths.size - 1
        if (stackOfPaths.size > removePosition)
            stackOfPaths.removeAt(removePosition)

        return result
    }

    fun isMainCatalog() = stackOfPaths.size <= 1

    fun canRead(path: String): Boolean {
        val file = File(path)
        return file.canRead() && file.exists() && !isEmptyFile(file)
    }

    /**
     * byteSize is cut to whole mebibytes by Long division first, so a 1.5 MiB file counts as 1.
     */
    fun isFileSizeTooLong(byteSize: Long = 0) = byteSize / (1024 * 1024) > ControllerSettings.getMaxFileSizeShare() / (1024 * 1024)

    private fun isEmptyFile(file: File): Boolean = file.isFile && file.length() == 0L
}
