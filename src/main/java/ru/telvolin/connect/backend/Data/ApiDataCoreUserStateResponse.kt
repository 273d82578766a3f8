package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreUserStateResponse(

    val instance_id: String?,
    val incoming: Boolean?,
    val wifi_only: Boolean?

) : ApiSystemMethodData {

}
