/*
 * Lifecycle of a queued request; the timeout handler acts only on NEW or WAIT.
 */
package ru.zenbeno.lib_network.websocket_api

enum class WebSocketApiRequestQueueStatus {
    NEW,
    WAIT,
    COMPLATE,
    EXPIRE
}
