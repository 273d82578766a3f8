/*
 * Named group of ApiVirtualItem entries; expanded is a nullable Boolean, so an absent flag differs
 * from false.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualGroup (
    val name: String?,
    val desc: String?,
    val expanded: Boolean?,
    val items: ArrayList<ApiVirtualItem>?
) : ApiSystemMethodData {
}
