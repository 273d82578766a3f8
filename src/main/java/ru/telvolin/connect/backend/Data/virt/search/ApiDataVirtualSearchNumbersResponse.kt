/*
 * Response payload listing ApiVirtualSearchMsisdn entries, each with a nullable number and
 * category.
 */
package ru.telvolin.connect.backend.Data.virt.search

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataVirtualSearchNumbersResponse(
    val msisdns: List<ApiVirtualSearchMsisdn>,
) : ApiSystemMethodData
