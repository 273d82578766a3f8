/*
 * A payload of three nullable strings (instance, msisdn and conversation id), so none of its
 * fields is required.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatCloseRequest(
    val instance_id: String?,
    val msisdn: String?,
    val conversation_id: String?

): ApiSystemMethodData
