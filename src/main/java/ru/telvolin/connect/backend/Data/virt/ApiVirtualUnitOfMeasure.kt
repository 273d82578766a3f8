/*
 * Amount and units, both nullable strings; amount is held as text, not as a number.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiVirtualUnitOfMeasure (
    val amount: String?,
    val units: String?
) : ApiSystemMethodData
