package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Класс для работы с базовыми данными API
 */
class ApiDataCoreUserSettingRequest(

    val instance_id: String?,
    val rcs_status: Boolean?,
    val rcs_app: String?

) : ApiSystemMethodData {

}
