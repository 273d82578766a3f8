/*
 * Adapts the library listener callbacks to ApiMessage by casting both arguments; any message that
 * is not an ApiMessage makes the cast throw ClassCastException.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodMessage
import ru.zenbeno.lib_network.websocket_api.WebSocketApiResponseListener

interface ApiResponseListener : WebSocketApiResponseListener {
	fun response(response: ApiMessage, request: ApiMessage)
	override fun onResponse(response: ApiSystemMethodMessage<*, *, *>, request: ApiSystemMethodMessage<*, *, *>) = response(response as ApiMessage, request as ApiMessage)
	fun timeout(request: ApiMessage)
	override fun onTimeout(request: ApiSystemMethodMessage<*, *, *>) = timeout(request as ApiMessage)
}
