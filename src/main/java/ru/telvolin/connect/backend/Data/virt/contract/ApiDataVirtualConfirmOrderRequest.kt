/*
 * Confirm-order request: instance_id, order_id and a list of CharacteristicConfirmOrder id/Boolean
 * pairs, all nullable.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

open class ApiDataVirtualConfirmOrderRequest(
    val instance_id: String?, // запись из номерной емкости
    val order_id: String?,
    val characteristic: ArrayList<CharacteristicConfirmOrder>?
) : ApiSystemMethodData
