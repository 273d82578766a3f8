/*
 * A payload for a new conversation: all strings, including subject and icon_url, are nullable,
 * while recipient_list must be a non-null list.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatCreateRequest(
    val instance_id: String?,
    val msisdn: String?,
    val conversation_id: String?,
    val subject: String?,
    val icon_url: String?,
    val recipient_list: List<String>

): ApiSystemMethodData
