package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreUserAuthRequest(

    val instance_id: String,
    val access_token: String

) : ApiSystemMethodData {

}
