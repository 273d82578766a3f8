package com.ru.stream.mtsquestionnaire.events

import android.os.Handler

/**
 * Обрабатывает события.
 */
internal interface EventWorker {
    /**
     * Отправить события обработчику.
     */
    fun shareEvents(events: List<String>)

    /**
     * Установить обработчик.
     */
    fun setHandler(handler: Handler)

    /**
     * Проверить события на отправку.
     */
    fun checkEvents()
}
