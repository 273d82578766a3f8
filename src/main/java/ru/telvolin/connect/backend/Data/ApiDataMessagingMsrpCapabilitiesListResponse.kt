/*
 * Response payload for a capabilities list query, holding one result entry for each returned
 * subscriber number.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataMessagingMsrpCapabilitiesListResponse(
    val list: List<ApiDataMessagingMsrpCapabilitiesListResult>

    ): ApiSystemMethodData
