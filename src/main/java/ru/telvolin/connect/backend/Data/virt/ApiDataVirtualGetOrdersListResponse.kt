/*
 * Response payload for one order entry, with region, category, reserved number, reservation
 * period, identifier and state declared non-null.
 */
package ru.telvolin.connect.backend.Data.virt

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse
import ru.telvolin.connect.backend.Data.virt.contract.Payment

/**
 * The nested order and payment objects, typed from the contract package, and error_code are
 * nullable, so any of them may be absent.
 */
class ApiDataVirtualGetOrdersListResponse(val region: String,
                                  val category: String,
                                  val reserved_msisdn: String,
                                  val reservation_period: String,
                                  val order_id: String,
                                  val state: String,
                                  val order: ApiDataVirtualStartOrderResponse?,
                                  val payment: Payment?,
                                  val error_code: String?
): ApiSystemMethodData
