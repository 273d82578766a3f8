/*
 * A payload for adding recipients: every id field is nullable, but recipient_list itself is
 * non-null, though it may be empty.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatAddRequest(
    val instance_id: String?,
    val msisdn: String?,
    val conversation_id: String?,
    val recipient_list: List<String>

): ApiSystemMethodData
