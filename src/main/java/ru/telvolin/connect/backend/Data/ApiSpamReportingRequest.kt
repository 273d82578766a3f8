/*
 * Spam report data naming an instance, msisdn and chatbot_uri, with type, comment and message
 * strings.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiSpamReportingRequest(
	val instance_id: String,
	val msisdn: String,
	val chatbot_uri: String,
	val type: String,
	val comment: String,
	val messages: List<String>
) : ApiSystemMethodData
