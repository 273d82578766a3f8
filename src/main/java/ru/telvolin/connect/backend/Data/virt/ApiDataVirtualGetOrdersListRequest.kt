/*
 * Request payload for the orders list that holds only a non-null instance identifier.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataVirtualGetOrdersListRequest(
    val instance_id: String
): ApiSystemMethodData
