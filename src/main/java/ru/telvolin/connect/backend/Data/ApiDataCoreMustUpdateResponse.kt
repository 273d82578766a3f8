package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreMustUpdateResponse(

    val blocked: Boolean?,
    val text: String?,
    val url: String?,
    val button: String?

) : ApiSystemMethodData {

}
