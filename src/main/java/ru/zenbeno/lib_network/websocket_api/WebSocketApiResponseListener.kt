/*
 * Called once per queued request, either with the reply paired with its request or on timeout.
 */
package ru.zenbeno.lib_network.websocket_api

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage

interface WebSocketApiResponseListener {
    fun onResponse(response: ApiSystemMethodMessage<*, *, *>, request: ApiSystemMethodMessage<*, *, *>)
    fun onTimeout(request: ApiSystemMethodMessage<*, *, *>)
}
