/*
 * Open item with title, description, url, ApiVirtualTariffPrice and ApiVirtualUnitOfMeasure;
 * ApiVirtualOrderInfo extends it and adds nothing.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualItem (
    val title: String?,
    val desc: String?,
    val url: String?,
    val price: ApiVirtualTariffPrice?,
    val unit_of_measure: ApiVirtualUnitOfMeasure?
) : ApiSystemMethodData {
}
