package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Every field is non-null, so a notification always carries both numbers and the capabilities.
 */
data class ApiDataMessagingMsrpCapabilitiesNotifyResponse(
    val instance_id: String,  // MTS Connect идентификатор приложения
    val from: String,  // Номер отправителя
    val to: String,  // Номер получателя
    val capabilities: ApiDataMessagingMsrpCapabilitiesResponse,  // возможности абонента

    ): ApiSystemMethodData
