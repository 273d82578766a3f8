package com.ru.stream.mtsquestionnaire.events

/**
 * Управляет переданными событиями для отображения.
 */
internal interface EventManager {

    /**
     * Начальная инициализация.
     */
    fun initialize(worker: EventWorker)

    /**
     * Зарегистрировать событие.
     */
    fun registerEvent(event: String)
}
