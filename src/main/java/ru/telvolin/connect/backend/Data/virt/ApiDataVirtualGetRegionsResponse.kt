/*
 * Payload wrapping a nullable ArrayList of ApiVirtualRegion; a null list differs from an empty
 * one.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetRegionsResponse (
    val regions: ArrayList<ApiVirtualRegion>?
) : ApiSystemMethodData {
}
