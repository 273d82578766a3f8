package ru.telvolin.connect.entity

import java.util.Date

import ru.telvolin.connect.screens.file_explorer.view_holder.BaseFolderVH

/**
 * Every field has a default, so a no-argument instance is an empty folder dated at creation.
 */
open class EntityFileInformation(
    var fileName: String = "", // Имя файла
    var fileFormat: String = "", // Формат файла
    var path: String = "", // Путь
    var byteSize: Long = 0, // Размер
    var timestamp: Date = Date(), // Дата и время
    var itemType: BaseFolderVH.FileType = BaseFolderVH.FileType.EmptyFolder // Тип элемента
) {
    /**
     * This is not a constructor parameter, so every instance starts unchecked.
     */
    var checked: Boolean = false // Отметка на объекте
        get() = field
        set(value) {
            field = value
        }
}
