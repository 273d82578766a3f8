/*
 * Response payload with non-null url and id strings, declared as ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt.biometry

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataVirtualGetBioLikResponse(
    val url: String,
    val id: String
) : ApiSystemMethodData
