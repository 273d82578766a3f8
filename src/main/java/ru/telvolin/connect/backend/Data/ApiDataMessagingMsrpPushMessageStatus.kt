/*
 * Holds one pushed message status: a Long date, the message id, and two free-form strings for type
 * and status.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataMessagingMsrpPushMessageStatus(
    val date: Long,
    val message_id: String,
    val type: String,
    val status: String
): ApiSystemMethodData
