/*
 * Carries a status report for one message: instance and message ids, optional endpoints, and the
 * disposition statuses to record.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * conversation_id and is_bot_messaging are var with defaults null and false, so they can be set
 * after construction.
 */
open class ApiDataMessagingMsrpMessageStatusRequest(
    val instance_id: String,
    val message_id: String,
    val from: String?,
    val to: String?,
    val statuses: List<ApiDataMessagingMsrpDispositionStatus>,
    var conversation_id: String? = null,
    var is_bot_messaging: Boolean? = false

): ApiSystemMethodData
