package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

// Ответ со списком номеров
open class ApiDataVirtualGetNumbersResponse(
    val msisdns: ArrayList<ApiVirtualMsisdn>?
): ApiSystemMethodData
