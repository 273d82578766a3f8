/*
 * Holds a disposition report for one message_id; date is nullable and may be absent.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataMessagingMsrpDispositionStatus(
    val type: String,
    val status: String,
    val message_id: String,
    val date: Long?,
) : ApiSystemMethodData
