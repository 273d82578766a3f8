package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreMigrateRequest(

    val msisdn: String,
    val access_token: String,
    val device_id: String,

    val voip_push_token: String?,
    val push_token: String?,
    val push_env: String,

    val platform: String,
    val app_version: String,

    val vendor: String?,
    val model: String?,
    val network: String?,
    val network_type: String?,

    val coordinates: ApiDataCoordinates?,
    val sms_support: Boolean?

) : ApiSystemMethodData {

}
