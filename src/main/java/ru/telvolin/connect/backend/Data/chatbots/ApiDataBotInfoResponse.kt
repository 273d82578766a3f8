/*
 * Bot profile from the info call: id, name, description, msisdn, css_template_uri, expire and two
 * JsonObjects are required; other fields are nullable.
 */
package ru.telvolin.connect.backend.Data.chatbots

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataBotInfoResponse(
	val id: String,
	val name: String,
	val description: String,
	val categories: List<String>? = ArrayList(),
	val email: String? = null,
	val msisdn: String,
	val iconUrl: String? = null,
	val background_image_url: String? = null,
	val colour: String? = null,
	val website: String? = null,
	val tc_url: String? = null,
	val address: String? = null,
	val provider: String? = null,
	@field:SerializedName("verification") val verification: JsonObject,
	val css_template_uri: String,
	@field:SerializedName("menu") val menu: JsonObject,
	val expire: Int
) : ApiSystemMethodData
