/*
 * Response payload that holds a plain list of string codes.
 */
package ru.telvolin.connect.backend.Data.virt.search

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataVirtualGetDefCodesResponse(
    val codes: List<String>,
) : ApiSystemMethodData
