/*
 * Payload of four nullable strings (instance_id, region, category and reserved_msisdn), typed as
 * ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualReserveNumberRequest (
    val instance_id: String?,
    val region: String?,
    val category: String?,
    val reserved_msisdn: String?
) : ApiSystemMethodData {
}
