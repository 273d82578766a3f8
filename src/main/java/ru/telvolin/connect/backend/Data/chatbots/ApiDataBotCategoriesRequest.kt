/*
 * Bot categories request carrying a single predefined boolean flag.
 */
package ru.telvolin.connect.backend.Data.chatbots

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataBotCategoriesRequest(
	val predefined: Boolean
) : ApiSystemMethodData
