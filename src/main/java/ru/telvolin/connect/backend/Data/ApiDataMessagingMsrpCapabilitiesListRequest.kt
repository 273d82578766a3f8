/*
 * Request payload listing the subscriber numbers whose MSRP capabilities are queried in one call.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataMessagingMsrpCapabilitiesListRequest(
    val to_list: List<String>

    ): ApiSystemMethodData
