/*
 * Finalize-order request naming the instance_id and order_id, both nullable strings.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualFinalizeOrderRequest(
    val instance_id: String?,
    val order_id: String?
) : ApiSystemMethodData
