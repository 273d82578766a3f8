package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
class ApiDataCoreUserSettingResponse(

    val instance_id: String?,
    val rcs_status: Boolean?,
    val rcs_app: String?,
    val rcs_lastchange: String?

) : ApiSystemMethodData {

}
