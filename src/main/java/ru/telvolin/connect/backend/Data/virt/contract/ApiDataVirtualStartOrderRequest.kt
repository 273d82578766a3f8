package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

/**
 * Запрос для получения данных о контракте
 */
open class ApiDataVirtualStartOrderRequest(
    val instance_id: String?, // запись из номерной емкости
    val reserve_number: String?,
    val bio_verification_id: String?
) : ApiSystemMethodData
