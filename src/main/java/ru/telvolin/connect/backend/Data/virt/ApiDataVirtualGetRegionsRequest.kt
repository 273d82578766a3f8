/*
 * Payload with a single nullable instance_id, typed as ApiSystemMethodData.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetRegionsRequest (
    val instance_id: String?
) : ApiSystemMethodData {
}
