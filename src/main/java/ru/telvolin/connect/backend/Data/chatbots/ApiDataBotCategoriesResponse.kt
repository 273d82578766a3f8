/*
 * Bot categories response holding the categories as a list of strings.
 */
package ru.telvolin.connect.backend.Data.chatbots

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataBotCategoriesResponse(
	val categories: List<String>
) : ApiSystemMethodData
