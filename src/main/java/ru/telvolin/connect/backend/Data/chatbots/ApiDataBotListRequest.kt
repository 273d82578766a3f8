/*
 * Bot list request: start, limit, query string and flags to include categories and profiles.
 */
package ru.telvolin.connect.backend.Data.chatbots

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataBotListRequest(
	val start: Int,
	val limit: Int,
	val query: String,
	val with_categories: Boolean,
	val with_profiles: Boolean
) : ApiSystemMethodData
