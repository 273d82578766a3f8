/*
 * Identifies one message for deletion by message_id, with type and status as strings.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpMessageDeleteRequest(
    val type: String,
    val status: String,
    val message_id: String
) : ApiSystemMethodData
