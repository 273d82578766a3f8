package ru.zenbeno.lib_network.websocket

/**
 * onClose may arrive twice for one disconnect, and after onFailure.
 */
interface WebSocketListener {
    // Методы для отслеживания изменений состояния WebSocket
    fun onOpen()
    fun onMessage(text: String)
    fun onClose(code: Int, reason: String)
    fun onFailure(message: String?)
}
