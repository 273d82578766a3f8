package com.ru.stream.mtsquestionnaire.connections

/**
 * Told when a connection becomes available; with autoRemove it is dropped after the first time.
 */
internal interface ObtainNetworkListener {
    fun onObtain()
    val autoRemove: Boolean
}
