/*
 * Payload of two nullable strings, reserve_number and reservation_period; the period stays text
 * and is not parsed.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualReserveNumberResponse (
    val reserve_number: String?,
    val reservation_period: String?
) : ApiSystemMethodData {
}
