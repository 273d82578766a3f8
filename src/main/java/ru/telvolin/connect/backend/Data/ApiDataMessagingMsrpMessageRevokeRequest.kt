/*
 * Asks to revoke one message by instance_id and message_id; conversation_id, from and to may be
 * null.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageRevokeRequest(
    val instance_id: String,
    val message_id: String,
    val conversation_id: String?,
    val from: String?,
    val to: String?,
) : ApiSystemMethodData
