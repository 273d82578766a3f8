package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreMustUpdateRequest(

    val platform: String,
    val app_version: String,

    val device_id: String?

) : ApiSystemMethodData {

}
