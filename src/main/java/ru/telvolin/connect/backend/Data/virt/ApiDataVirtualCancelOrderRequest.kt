/*
 * Request payload naming an instance and the order to cancel by identifier.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualCancelOrderRequest(
    val instance_id: String,
    val order_id: String
): ApiSystemMethodData
