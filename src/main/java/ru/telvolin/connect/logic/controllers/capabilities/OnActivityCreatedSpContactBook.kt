package ru.telvolin.connect.logic.controllers.capabilities

/**
 * Инициализация телефонной книги абонента ([ControllerCapabilities.initSpContactBook]) при создании активности.
 */
internal suspend fun onActivityCreatedSpContactBook() {
    // Runs in the caller's coroutine, so the caller waits until initialization finishes.
    ControllerCapabilities.initSpContactBook()
}
