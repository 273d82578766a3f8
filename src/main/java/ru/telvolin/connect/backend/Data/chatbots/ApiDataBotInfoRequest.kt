/*
 * Bot info request identifying the bot by its id string.
 */
package ru.telvolin.connect.backend.Data.chatbots

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataBotInfoRequest(
	val id: String
) : ApiSystemMethodData
