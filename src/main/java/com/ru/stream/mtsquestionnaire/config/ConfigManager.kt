package com.ru.stream.mtsquestionnaire.config

/**
 * Gets the SDK's config from the server once and hands it on.
 */
internal interface ConfigManager {
    fun requestConfig()
}

internal enum class State {
    NOTRECEIVED, INPROGRESS, RECEIVED
}
