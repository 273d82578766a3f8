/*
 * Receives parsed messages that match no queued request, plus text the parser rejected.
 */
package ru.zenbeno.lib_network.websocket_api

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage

interface WebSocketApiMessageListener {
    fun onMessage(msg: ApiSystemMethodMessage<*, *, *>)
    fun onFailureText(text: String)
}
