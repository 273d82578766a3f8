/*
 * Payload carrying a name, a description, a list of ApiVirtualGroup and a list of
 * ApiVirtualOrderInfo, all nullable; it also implements java.io.Serializable.
 */
package ru.telvolin.connect.backend.Data.virt

import java.io.Serializable

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetTariffResponse (
    val name: String?,
    val desc: String?,
    val groups: ArrayList<ApiVirtualGroup>?,
    val order_info: ArrayList<ApiVirtualOrderInfo>?
) : ApiSystemMethodData, Serializable {
}
