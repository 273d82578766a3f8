/*
 * Open request payload for categories, where both instance and region may be null.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetCategoriesRequest(
    val instance_id: String?,
    val region: String?
): ApiSystemMethodData
