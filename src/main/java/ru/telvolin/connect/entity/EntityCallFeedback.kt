package ru.telvolin.connect.entity

/**
 * Both fields are mutable, so the button state and text can change after creation.
 */
class EntityCallFeedback(
    var checked: Boolean, // Признак, что кнопка активна
    var text: String      // Текст заявки
)
