/*
 * Open request payload for numbers, where region and category are non-null and instance may be
 * null.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetNumbersRequest(
    val instance_id: String?,
    val region: String,
    val category: String
): ApiSystemMethodData
