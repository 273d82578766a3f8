/*
 * Bot list response holding Bot items, a total count and a Long expire value.
 */
package ru.telvolin.connect.backend.Data.chatbots

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.chatbots.inner_models.Bot

class ApiDataBotListResponse(
	val list: List<Bot>,
	val total: Int,
	val expire: Long
) : ApiSystemMethodData
