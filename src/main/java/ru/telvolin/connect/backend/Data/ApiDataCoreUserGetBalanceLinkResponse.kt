package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreUserGetBalanceLinkResponse(

    val instance_id: String,
    val link_type: String,
    val link: String

) : ApiSystemMethodData {

}
