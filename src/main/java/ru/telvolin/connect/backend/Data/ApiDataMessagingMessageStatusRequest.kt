package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Both ids are non-null by type. A null message_status means no delivery status is sent.
 */
open class ApiDataMessagingMessageStatusRequest(

    val instance_id: String, // идентфикатор подключения. Всегда передается
    val message_id: String, // ID обновляемого сообщения на стороне приложения
    val message_status: String?, // Статус доставки сообщения

): ApiSystemMethodData
