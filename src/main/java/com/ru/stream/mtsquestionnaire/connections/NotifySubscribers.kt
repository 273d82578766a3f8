package com.ru.stream.mtsquestionnaire.connections

/**
 * Called by the network receivers when a connection is available.
 */
internal interface NotifySubscribers {
    fun notifySubscribers()
}
