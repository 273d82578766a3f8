/*
 * Pairs one subscriber number with its MSRP capabilities; the list of these entries makes up the
 * list response payload.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataMessagingMsrpCapabilitiesListResult(
    val msisdn: String, // номер абонента
    val capabilities: ApiDataMessagingMsrpCapabilitiesResponse,

    ): ApiSystemMethodData
