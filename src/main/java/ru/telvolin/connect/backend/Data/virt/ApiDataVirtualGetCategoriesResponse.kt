/*
 * Open response payload in which the categories list and the region may each be null.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualGetCategoriesResponse(
    val categories: ArrayList<ApiVirtualCategory>?,
    val region: String?
): ApiSystemMethodData
