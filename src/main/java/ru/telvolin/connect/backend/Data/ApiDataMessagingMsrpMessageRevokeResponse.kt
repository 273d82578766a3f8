/*
 * Has the same five fields and nullability as ApiDataMessagingMsrpMessageRevokeRequest but shares
 * only ApiSystemMethodData with it.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageRevokeResponse(
    val instance_id: String,
    val message_id: String,
    val conversation_id: String?,
    val from: String?,
    val to: String?,
) : ApiSystemMethodData
