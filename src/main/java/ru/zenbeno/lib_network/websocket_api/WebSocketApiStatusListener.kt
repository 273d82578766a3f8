/*
 * Connection events; returning false from onOpen stops queued requests from being resent.
 */
package ru.zenbeno.lib_network.websocket_api

interface WebSocketApiStatusListener {
    fun onOpen(): Boolean = true
    fun onClose() {}
}
