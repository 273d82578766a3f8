/*
 * Payload pairing a nullable instance_id with a nullable region string, typed as
 * ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetTariffRequest (
    val instance_id: String?,
    val region: String?
) : ApiSystemMethodData {
}
